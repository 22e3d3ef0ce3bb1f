/*
 * Plain data holder with public fields only and no behaviour; values are set and read directly.
 */
package com.zenlenix.net.response;

public class SectionViewStatusResponse {
    public boolean canView;
    public boolean showProgress;
    public int sectionId;
    public String type;
    public String unableViewReason;
}
