package com.veldania.souyue.activity;

/** Receives the position picked in a share menu. */
public interface PickerMethod {
    void loadData(int position);
}
