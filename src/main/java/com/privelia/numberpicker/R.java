package com.privelia.numberpicker;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int internalLayout = 0x7f04018f;
        public static final int internalMaxHeight = 0x7f040190;
        public static final int internalMaxWidth = 0x7f040191;
        public static final int internalMinHeight = 0x7f040192;
        public static final int internalMinWidth = 0x7f040193;
        public static final int numberPickerStyle = 0x7f040235;
        public static final int selectionDivider = 0x7f0402cf;
        public static final int selectionDividerHeight = 0x7f0402d0;
        public static final int selectionDividersDistance = 0x7f0402d1;
        public static final int selectionTextColor = 0x7f0402d2;
        public static final int selectionTextSize = 0x7f0402d3;
        public static final int solidColor = 0x7f040306;
        public static final int virtualButtonPressedDrawable = 0x7f0403d2;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int np_divider = 0x7f080287;

        private drawable() {
        }
    }

    public static final class id {
        public static final int np__decrement = 0x7f090588;
        public static final int np__increment = 0x7f090589;
        public static final int number_picker_edit_text = 0x7f09058e;

        private id() {
        }
    }

    public static final class layout {
        public static final int np_item = 0x7f0c0209;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f11006a;

        private string() {
        }
    }

    public static final class style {
        public static final int NumberPicker = 0x7f1200f7;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] NumberPicker = {
                0x7f04018f, 0x7f040190, 0x7f040191, 0x7f040192,
                0x7f040193, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1,
                0x7f0402d2, 0x7f0402d3, 0x7f040306, 0x7f0403d2
        };
        public static final int NumberPicker_internalLayout = 0;
        public static final int NumberPicker_internalMaxHeight = 1;
        public static final int NumberPicker_internalMaxWidth = 2;
        public static final int NumberPicker_internalMinHeight = 3;
        public static final int NumberPicker_internalMinWidth = 4;
        public static final int NumberPicker_selectionDivider = 5;
        public static final int NumberPicker_selectionDividerHeight = 6;
        public static final int NumberPicker_selectionDividersDistance = 7;
        public static final int NumberPicker_selectionTextColor = 8;
        public static final int NumberPicker_selectionTextSize = 9;
        public static final int NumberPicker_solidColor = 10;
        public static final int NumberPicker_virtualButtonPressedDrawable = 11;

        private styleable() {
        }
    }
}
