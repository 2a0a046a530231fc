package net.simonvt.widget;

public interface y {

    /**
     * Called with the picker and its previous and new values.
     */
    void a(NumberPicker picker, int oldVal, int newVal);
}
