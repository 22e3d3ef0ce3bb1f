package liang.lollipop.rvbannerlib.banner

/**
 * The axis along which the banner lays out and scrolls its items.
 */
enum class Orientation {
    HORIZONTAL, VERTICAL
}
