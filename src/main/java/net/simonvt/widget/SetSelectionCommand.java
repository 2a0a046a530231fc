/*
 * Holds a picker plus a start and end that the caller fills in before posting, and passes them to
 * setSelection on picker.f when run.
 */
package net.simonvt.widget;

class SetSelectionCommand implements Runnable {

    final NumberPicker picker;

    int selectionStart;

    int selectionEnd;

    SetSelectionCommand(NumberPicker picker) {
        this.picker = picker;
    }

    /**
     * Reapplies the stored selection range to the picker's field f when posted.
     */
    @Override public void run() {
        picker.f.setSelection(selectionStart, selectionEnd);
    }
}
