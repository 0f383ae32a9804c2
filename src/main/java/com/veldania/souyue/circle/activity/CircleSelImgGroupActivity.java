package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: picks pictures from the albums (extra piclen; answers 512 with "imgseldata"). A plain activity. */
public class CircleSelImgGroupActivity extends Activity {
}
