/*
 * Contract for the drawing palette. The View shows the tool strip and enables or disables undo,
 * redo and clear. The Presenter receives palette Status events and the chosen pen color as an int.
 */
package com.obrario.liblive.contract;

public interface LivePaletteContract {
    interface Presenter extends LiveBasePresenter{
        void onStatusChanged(Status status);

        void onColorChanged(int color);
    }

    interface View extends LiveBaseView<Presenter> {
        /**
         * 显示工具条
         * @param visiable
         */
        void showPalette(boolean visiable);

        /**
         * 撤销按钮
         * @param enable
         */
        void enableUndo(boolean enable);

        /**
         * 恢复按钮
         * @param enable
         */
        void enableRedo(boolean enable);

        /**
         * 清除按钮
         * @param enable
         */
        void enableClear(boolean enable);
    }

    enum Status {
        PALETTE_OPEN, PALETTE_CLOSE, PALETTE_UNDO, PALETTE_REDO, PALETTE_CLEAR, PALETTE_COLOR_CHANGED
    }
}
