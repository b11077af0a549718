/* Stand-in for SmartTable (com.bin.david.form), not served by any registry here: only the members this app calls. */
package com.bin.david.form.core;

/**
 * Display switches of a SmartTable: the title line, the column letters (A, B, C, ...) above the
 * headers and the row numbers left of the rows. All are shown until switched off.
 */
public class TableConfig {

    private boolean showTableTitle = true;
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private Runnable onChange;

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    private TableConfig changed() {
        if (onChange != null) {
            onChange.run();
        }
        return this;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return changed();
    }

    public boolean isShowXSequence() {
        return showXSequence;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return changed();
    }

    public boolean isShowYSequence() {
        return showYSequence;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return changed();
    }
}
