/*
 * Receives the selected page and scroll state from the layout manager.
 */
package liang.lollipop.rvbannerlib.banner

interface OnSelectedListener {

    /**
     * position is -1 when no page is at least half inside the central slot.
     */
    fun onSelected(position: Int, state: ScrollState)

}
