package com.veldania.souyue.im.render;

import android.view.View;

/** Builds and binds one kind of row of a multi-type list (BaseTypeAdapter). */
public interface AdapterTypeRender {
    View getConvertView();

    void fitEvents();

    /**
     * Binds the data of the given adapter position to the view from getConvertView.
     */
    void fitDatas(int position);
}
