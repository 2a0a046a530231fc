package net.simonvt.widget;

class z implements Runnable {

    final NumberPicker a;

    int b;

    int c;

    z(NumberPicker picker) {
        this.a = picker;
    }

    /**
     * Reapplies the stored selection range b..c to the picker's field f when posted.
     */
    @Override public void run() {
        a.f.setSelection(b, c);
    }
}
