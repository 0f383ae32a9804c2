/*
 * Manages a row of six tab slots whose views are looked up by numbered id names inside a supplied
 * view. Construction hides every slot. setTabType then tags and reveals slots, and setTabText
 * fills in their labels. Each click goes through onClick: changeBottomBarTabStatue selects the
 * slot whose tag matches, then the registered listener is told. The other public methods restyle
 * the row for several layouts (top bar, car template, card template) and draw round head images.
 * The shared state is mTexts, mTags and guidType; guidType must be set before setTabText for its
 * height adjustment to apply.
 */
package com.veldania.souyue.trade.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.Utils;

import java.lang.reflect.Field;

/**
 * Serves as the click listener for all six slot containers, so the view passed to onClick is
 * always one of linearLayouts.
 */
public class HomeBottomBarHelper implements View.OnClickListener {

	// 底部标签对应的主机的id
	private LinearLayout[] linearLayouts = new LinearLayout[NUM];
	// 底部标签的文字显示
	private TextView[] textViews = new TextView[NUM];
	// 底部标签的图片显示
	private ImageView[] imageViews = new ImageView[NUM];
	/**
	 * Separator views between slots; showDivider and cardTextSizeDivider reveal only indexes 0 to
	 * mTags.length-2, one fewer than the number of tags.
	 */
	private View[] dividers = new View[NUM];
	// 底部标签父亲的id
	private LinearLayout bottomBarParent;
	// 标签的最大个数
	private final static int NUM = 6;
	/**
	 * onClick invokes this without a null check, so a listener must be registered before any tab
	 * can be clicked.
	 */
	private OnHomeBottomBarClickListener listener;
	/**
	 * Entry i labels slot i; an empty string marks an icon-only slot, and at most NUM entries fit
	 * because i indexes the six-slot arrays.
	 */
	private String[] mTexts;
	/**
	 * Entry i becomes the tag of slot i, and the tag is the key that every tag-based lookup and
	 * selection method matches against.
	 */
	private String[] mTags;
	
	private Activity activity;
	
	//底部专用
	public static int BOTTOM_GUID = 1;
	//顶部专用
	public static int TOP_GUID = 0;
	public static int CARD_GUID = 2;
	/**
	 * Defaults to TOP_GUID, so the setTabText call made during construction never applies the car
	 * or card height; call setGuidType and then setTabText again for that.
	 */
	private int guidType = 0;

	/**
	 * Chooses between setBackgroundDrawable (below JELLY_BEAN) and setBackground when a
	 * StateListDrawable is applied.
	 */
	int sdk = Build.VERSION.SDK_INT;

	/**
	 * With no texts or tags, every slot stays hidden until setTabType and setTabText are called.
	 */
	public HomeBottomBarHelper(Activity activity, View v) {
		this.activity = activity;
		initView(v, null, null);
	}

	public HomeBottomBarHelper(Activity activity, View v, String[] bottomBarText, String[] bottomBarType) {
		this.activity = activity;
		initView(v, bottomBarText, bottomBarType);
	}

	/**
	 * Ids are resolved from names with suffixes 1 to 6; all four views must exist for every slot,
	 * because visibility is set without null checks. Slot containers stay GONE until setTabType
	 * tags them.
	 */
	private void initView(View v, String[] mBottomBarText, String[] mBottomBarType) {
		bottomBarParent = (LinearLayout) v.findViewById(R.id.ll_trade_bottom_bar);
		for (int i = 0; i < NUM; i++) {
			linearLayouts[i] = (LinearLayout) v.findViewById(getCommonId(activity, "rl_bottom_tab" + (i + 1)));
			imageViews[i] = (ImageView) v.findViewById(getCommonId(activity, "iv_bottom" + (i + 1)));
			textViews[i] = (TextView) v.findViewById(getCommonId(activity, "tv_bottom" + (i + 1)));
			dividers[i] = v.findViewById(getCommonId(activity, "view_divider" + (i + 1)));
			linearLayouts[i].setOnClickListener(this);
			linearLayouts[i].setVisibility(View.GONE);
			textViews[i].setVisibility(View.GONE);
			dividers[i].setVisibility(View.GONE);
		}
		mTexts = mBottomBarText;
		mTags = mBottomBarType;
		setTabText(mTexts);
		setTabType(mTags);
	}
	
	/**
	 * Hides icons, shows dividers, sizes the bar for the screen and then applies the selectors;
	 * dividers appear only if tags were already set.
	 */
	public void setIsTopBar(int screenWidth, int screenHeight) {
		goneBottomBarImageTab();
		showDivider();
		setTopBarHeight(screenWidth, screenHeight);
		setBackground();
	}

	//设置底部导航条的背景
	public void setCarTemplteBackDrawable(int resId) {
		bottomBarParent.setBackgroundResource(resId);
	}

	//设置字体和显示行数
	private void setFontSizeAndMaxLine(int fontSize, int maxLine) {
		if (mTexts != null && mTexts.length > 0) {
			for (int i = 0; i < mTexts.length; i++) {
				if (mTexts[i] != null && textViews[i] != null) {
					textViews[i].setTextSize(fontSize);
					textViews[i].setMaxLines(maxLine);
				}
			}
		}
	}

	/**
	 * 将标签改为不显示图片
	 */
	public void goneBottomBarImageTab() {
		for (int i = 0; i < NUM; i++) {
			if (imageViews[i] != null) {
				imageViews[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 将imageview控件转换成圆形头像显示
	 * 
	 * @param tag
	 *            :传递参数来查找具体是哪一个标签，如tag_1
	 * @param id
	 *            :传递头像的id
	 * @param r
	 *            :圆形的直径
	 */
	public void setImageViewToRoundImage(String tag, int id, int width, int r) {
		for (int i = 0; i < NUM; i++) {
			if (tag.equals(linearLayouts[i].getTag())) {
				Bitmap resizeBmp1 = BitmapFactory.decodeResource(activity.getResources(), id);
				imageViews[i].setImageBitmap(createCircleImage(resizeBmp1, width, r, 2));
			}
		}
	}

	/**
	 * Paints an opaque circle of diameter r centred in a width by width bitmap, then draws the
	 * source with SRC_IN so that only pixels inside the circle remain. Type 2 draws from the
	 * origin. Type 1 centres the image using the source width on both axes: width 55 and source 40
	 * give an offset of 7. Any other type returns the bare circle.
	 */
	private Bitmap createCircleImage(Bitmap source, int width, int r, int type) {
		Bitmap target = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		canvas.drawCircle(width / 2f, width / 2f, r / 2f, paint);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (type == 2) {
			canvas.drawBitmap(source, 0, 0, paint);
		} else if (type == 1) {
			canvas.drawBitmap(source, (width - source.getWidth()) / 2, (width - source.getWidth()) / 2, paint);
		}
		return target;
	}

	/**
	 * Clears the old background and bitmap, then stops at the first slot whose tag matches; the
	 * other overload processes every matching slot.
	 */
	public void setImageViewToRoundImage(String tag, Bitmap bitmap, int width, int r, int imageType) {
		for (int i = 0; i < NUM; i++) {
			if (tag.equals(linearLayouts[i].getTag())) {
				imageViews[i].setBackgroundResource(0);
				imageViews[i].setImageBitmap(null);
				imageViews[i].setImageBitmap(createCircleImage(bitmap, width, r, imageType));
				return;
			}
		}
	}

	/**
	 * @param tag
	 * 标签对应的tag
	 */
	@SuppressLint("NewApi")
	public void clearImageViewHeadImage(String tag) {
		// Restores a slot's default icon. Slots with an empty label get the full-size car template
		// selector, slots with a label get the indexed icon selector, and index 5 is only cleared.
		for (int i = 0; i < NUM; i++) {
			if (tag.equals(linearLayouts[i].getTag())) {
				imageViews[i].setImageBitmap(null);

				if (i == 0) {
					if ("".equals(mTexts[i])) {
						compatibleCarTemplate(0);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.trade_index_icon1_selector);
					}
				} else if (i == 1) {
					if ("".equals(mTexts[i])) {
						compatibleCarTemplate(1);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.trade_index_icon2_selector);
					}
				} else if (i == 2) {
					if ("".equals(mTexts[i])) {
						compatibleCarTemplate(2);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.trade_index_icon3_selector);
					}
				} else if (i == 3) {
					if ("".equals(mTexts[i])) {
						compatibleCarTemplate(3);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.trade_index_icon4_selector);
					}
				} else if (i == 4) {
					if ("".equals(mTexts[i])) {
						compatibleCarTemplate(4);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.trade_index_icon5_selector);
					}
				}

				break;
			}
		}
	}

	/**
	 * Replaces the bar's layout parameters outright, so any earlier margins or weight on the bar
	 * are lost; height is in pixels.
	 */
	public void setBottomBarHeight(int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		bottomBarParent.setLayoutParams(layoutParams);
	}

	/**
	 * The bar height is the intrinsic height of the fifth 80 icon plus 3 px. Slot padding is
	 * removed, and each icon keeps a 2 px top inset so it sits just below the top edge.
	 */
	public void setIsTradeCarBottomBar() {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.trade_index_icon5_normal_80);
		int height = drawable.getIntrinsicHeight();
		setBottomBarHeight(height + 3);

		for (int i = 0; i < NUM; i++) {
			if (linearLayouts[i] != null) {
				linearLayouts[i].setPadding(0, 0, 0, 0);
			}
			if (imageViews[i] != null) {
				imageViews[i].setPadding(0, 2, 0, 0);
			}
			if (textViews[i] != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textViews[i].getLayoutParams();
				params.bottomMargin = 0;
				params.topMargin = 0;
				textViews[i].setLayoutParams(params);
				textViews[i].setTextSize(10);
			}
		}
	}

	/**
	 * Matches exact pixel sizes: 720×1280 gives a 75 px bar with 17 sp text, and any unmatched
	 * size falls back to 75 px with 15 sp. The 1200 wide case needs a height above 1200.
	 */
	public void setTopBarHeight(int screenWidth, int screenHeight) {
		if (screenWidth == 1200 && screenHeight > 1200) {
			setBottomBarHeight(105);// 底部导航条的高度
			setFontSizeAndMaxLine(15, 1);// 字体大小和显示行数
		} else if (screenWidth == 720 && screenHeight == 1280) {
			setBottomBarHeight(75);
			setFontSizeAndMaxLine(17, 1);
		} else if (screenWidth == 720 && screenHeight == 1208) {
			setBottomBarHeight(75);
			setFontSizeAndMaxLine(17, 1);
		} else if (screenWidth == 480 && screenHeight >= 800 && screenHeight < 960) {
			setBottomBarHeight(50);
			setFontSizeAndMaxLine(15, 1);
		} else if (screenWidth == 1080) {
			setBottomBarHeight(105);
			setFontSizeAndMaxLine(15, 1);
		} else if (screenWidth == 540) {
			setBottomBarHeight(75);
			setFontSizeAndMaxLine(15, 1);
		} else {
			setBottomBarHeight(75);
			setFontSizeAndMaxLine(15, 1);
		}
	}

	/**
	 * Looks up a view id by name in the app's own package at runtime.
	 */
	private int getCommonId(Activity activity, String str) {
		return activity.getResources().getIdentifier(str, "id", activity.getPackageName());
	}

	/**
	 * 为底部导航条的文字赋值
	 * 
	 * @param str
	 *            :底部导航条的名称
	 */
	public void setTabText(String[] str) {
		mTexts = str;

		// Bottom style on the car home sizes the bar from the first car icon; card style uses the
		// first card image instead.
		if(mTexts != null && TradeUrlConfig.isHomeCar() && guidType == BOTTOM_GUID) {
			SetCarBottomHeightAndBack(R.drawable.trade_index_icon1_normal_80);
		}
		
		if(mTexts != null && guidType == CARD_GUID) {
			SetCarBottomHeightAndBack(R.drawable.trade_card_home_bottom1_normal);
		}
		
		if (mTexts != null && mTexts.length > 0) {
			for (int i = 0; i < mTexts.length; i++) {
				if (mTexts[i] != null && textViews[i] != null) {
					// An empty label hides the text; in car mode the slot's icon is also enlarged
					// to fill it, and outside car mode the slot stays text-less with its original
					// icon.
					if ("".equals(mTexts[i])) {
						// 图标适配，文字为空。
						if (TradeUrlConfig.isHomeCar()) {
							compatibleCarTemplate(i);
						}
					} else {
						textViews[i].setVisibility(View.VISIBLE);
						textViews[i].setText(mTexts[i]);
					}
				}
			}
		}
	}

	//底部几个，必须用一张图片高宽比全屏显示
	public void SetCarBottomHeightAndBack(int resId) {
		// Counts labelled slots, then sets bar height = (screenWidth / count) × (imageHeight /
		// imageWidth) so that each tab cell keeps the image's aspect ratio. Example: screen 1080,
		// 4 tabs, image 160×120 give 270 × 0.75 = 202 px. With no labelled slots nothing changes.
		int count = 0;
		// Throws if mTexts is null; setTabText calls it only with texts set.
		for (int i = 0; i < mTexts.length; i++) {
			if (mTexts[i] != null && textViews[i] != null) {
				count = count + 1;
			}
		}

		if (count != 0) {
			for (int i = 0; i < NUM; i++) {
				if (linearLayouts[i] != null) {
					linearLayouts[i].setPadding(0, 0, 0, 0);
					linearLayouts[i].setBackgroundResource(0);
				}
			}

			final Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
			int drawableHeight = mBitmap.getHeight();
			int drawableWidth = mBitmap.getWidth();

			int screenWidth = Utils.getScreenWidth(activity);
			Utils.getScreenHeight(activity);

			int bottomHeight = (int) (((screenWidth * 1.0 / count) * (drawableHeight * 1.0 / drawableWidth)));
			setBottomBarHeight(bottomHeight);
		}
	}

	/**
	 * Colours the separators, gives them 16 px vertical margins and shows one between each pair of
	 * tagged slots.
	 */
	public void cardTextSizeDivider() {
		if (mTags != null && mTags.length > 0) {
			for (int i = 0; i < mTags.length - 1; i++) {
				if (dividers[i] != null) {
					dividers[i].setBackgroundResource(R.color.trade_card_divider_color);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividers[i].getLayoutParams();
					params.topMargin = 16;
					params.bottomMargin = 16;
					dividers[i].setLayoutParams(params);
					dividers[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Restyles only the first two slots with card images sized to their content; with isSelected
	 * false, the selected art appears only while the slot is pressed.
	 */
	@SuppressLint("NewApi")
	public void cardImageIcon() {
		if (imageViews != null && imageViews.length >= 2) {
			if (imageViews[0] != null && imageViews[1] != null) {
				
				for (int i = 0; i < 2; i++) {
					if (linearLayouts[i] != null) {
						linearLayouts[i].setPadding(0, 0, 0, 0);
						linearLayouts[i].setBackgroundResource(0);
					}
				}
				
				imageViews[0].setImageBitmap(null);
				imageViews[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				imageViews[1].setImageBitmap(null);
				imageViews[1].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imageViews[0].setBackgroundDrawable(SetNewSelector(R.drawable.trade_card_home_bottom1_normal,
							R.drawable.trade_card_home_bottom1_selected, false));
					imageViews[1].setBackgroundDrawable(SetNewSelector(R.drawable.trade_card_home_bottom2_normal,
							R.drawable.trade_card_home_bottom2_selected, false));
				} else {
					imageViews[0].setBackground(SetNewSelector(R.drawable.trade_card_home_bottom1_normal,
							R.drawable.trade_card_home_bottom1_selected, false));
					imageViews[1].setBackground(SetNewSelector(R.drawable.trade_card_home_bottom2_normal,
							R.drawable.trade_card_home_bottom2_selected, false));
				}
			}
		}
	}
	
	// 适配底部背景图和底部图片的样式
	@SuppressLint("NewApi")
	private void compatibleCarTemplate(int i) {
		// The image is stretched to fill its slot, and the selector includes the selected state so
		// that the active tab keeps its pressed art; index 5 only gets cleared and stretched.
		if(i <= imageViews.length - 1){
			imageViews[i].setImageBitmap(null);
			imageViews[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			if (i == 0) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imageViews[i].setBackgroundDrawable(SetNewSelector(
							R.drawable.trade_index_icon1_normal_80,
							R.drawable.trade_index_icon1_pressed_80, true));
				} else {
					imageViews[i].setBackground(SetNewSelector(
							R.drawable.trade_index_icon1_normal_80,
							R.drawable.trade_index_icon1_pressed_80, true));
				}
			}
			if (i == 1) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imageViews[i].setBackgroundDrawable(SetNewSelector(
							R.drawable.trade_index_icon2_normal_80,
							R.drawable.trade_index_icon2_pressed_80, true));
				} else {
					imageViews[i].setBackground(SetNewSelector(
							R.drawable.trade_index_icon2_normal_80,
							R.drawable.trade_index_icon2_pressed_80, true));
				}
			}
			if (i == 2) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imageViews[i].setBackgroundDrawable(SetNewSelector(
							R.drawable.trade_index_icon3_normal_80,
							R.drawable.trade_index_icon3_pressed_80, true));
				} else {
					imageViews[i].setBackground(SetNewSelector(
							R.drawable.trade_index_icon3_normal_80,
							R.drawable.trade_index_icon3_pressed_80, true));
				}
			}
			if (i == 3) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imageViews[i].setBackgroundDrawable(SetNewSelector(
							R.drawable.trade_index_icon4_normal_80,
							R.drawable.trade_index_icon4_pressed_80, true));
				} else {
					imageViews[i].setBackground(SetNewSelector(
							R.drawable.trade_index_icon4_normal_80,
							R.drawable.trade_index_icon4_pressed_80, true));
				}
			}
			if (i == 4) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imageViews[i].setBackgroundDrawable(SetNewSelector(
							R.drawable.trade_index_icon5_normal_80,
							R.drawable.trade_index_icon5_pressed_80, true));
				} else {
					imageViews[i].setBackground(SetNewSelector(
							R.drawable.trade_index_icon5_normal_80,
							R.drawable.trade_index_icon5_pressed_80, true));
				}
			}
		}
	}

	/**
	 * 适配车模板底部导航
	 * 
	 * @param normal_Image
	 * @param pressed_Image
	 * @param isSelected
	 * @return
	 */
	private StateListDrawable SetNewSelector(int normal_Image, int pressed_Image, boolean isSelected) {
		// A resource id of -1 means no drawable for that state. States are added from most to
		// least specific because StateListDrawable uses the first entry that matches; the empty
		// set is the catch-all.
		Drawable normalDrawable = normal_Image == -1 ? null : activity.getResources().getDrawable(normal_Image);
		Drawable pressedDrawable = pressed_Image == -1 ? null : activity.getResources().getDrawable(pressed_Image);

		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
		if (isSelected) {
			bg.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, pressedDrawable);
		}
		bg.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		bg.addState(new int[] {}, normalDrawable);
		return bg;
	}

	/**
	 * 显示底部导航样式中间左右两个的分隔线
	 */
	public void showDivider() {
		if (mTags != null && mTags.length > 0) {
			for (int i = 0; i < mTags.length - 1; i++) {
				if (dividers[i] != null) {
					dividers[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 设置每个tab的背景选择器
	 */
	@SuppressWarnings("deprecation")
	public void setBackground() {
		// Applies the bar background, the per-slot selector and the text colour selector to all
		// six slots, so every slot view must exist.
		bottomBarParent.setBackgroundResource(R.drawable.trade_all_nav_bg);
		for (int i = 0; i < NUM; i++) {
			linearLayouts[i].setBackgroundResource(R.drawable.warmcomponion_navtextview_selsecor);
			linearLayouts[i].setPadding(0, 0, 0, 0);
			textViews[i].setTextColor(activity.getResources().getColorStateList(R.drawable.trade_nav_textcolor_selector));
		}
	}

	/**
	 * 根据传递进来的参数绑定对应的控件上
	 * 
	 * @param str
	 *            ，控件的tag
	 */
	public void setTabType(String[] str) {
		// Slot i is tagged and shown only when tag i is non-empty; slots past the array's length
		// keep their earlier tag and visibility.
		mTags = str;
		if (str != null && str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				if (!TextUtils.isEmpty(str[i])) {
					if (linearLayouts[i] != null) {
						linearLayouts[i].setTag(str[i]);
						linearLayouts[i].setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Reads the named static field of R.drawable by reflection; an unknown name falls back to
	 * R.drawable.logo after printing the stack trace.
	 */
	private int getResourceId(String idName) {
		int id;
		Class<R.drawable> cls = R.drawable.class;
		try {
			Field field = cls.getField(idName);
			id = field.getInt(field.getName());
		} catch (Exception e) {
			id = R.drawable.logo;
			e.printStackTrace();
		}
		return id;
	}

	public void setListener(OnHomeBottomBarClickListener listener) {
		if (listener != null)
			this.listener = listener;
	}

	// 底部导航条标签的触发事件的监听器
	@Override
	public void onClick(View v) {
		// Selection is updated before the listener runs, so the listener sees the new state.
		changeBottomBarTabStatue(v.getTag());
		listener.onHomeTabClick(v);
	}

	/**
	 * 清理掉所有tab的状态
	 */
	public void clearTopBarState() {
		for (int i = 0; i < NUM; i++) {
			textViews[i].setSelected(false);
			linearLayouts[i].setSelected(false);
			imageViews[i].setSelected(false);
		}
	}

	/**
	 * 清理掉指定tag对应tab的状态
	 */
	public void clearTopBarState(String tag) {
		for (int i = 0; i < NUM; i++) {
			if (tag.equals(linearLayouts[i].getTag())) {
				textViews[i].setSelected(false);
				linearLayouts[i].setSelected(false);
				imageViews[i].setSelected(false);
			}
		}
	}

	/**
	 * 切换底部导航条标签的选中状态
	 * 
	 * @param currentTag
	 *            ，当前tag的名称
	 */
	public void changeBottomBarTabStatue(Object currentTag) {
		// Selects every slot whose tag equals currentTag and deselects all the others; untagged
		// slots never match, and currentTag itself must be non-null.
		for (int i = 0; i < NUM; i++) {
			if (currentTag.equals(linearLayouts[i].getTag())) {
				textViews[i].setSelected(true);
				linearLayouts[i].setSelected(true);
				imageViews[i].setSelected(true);
			} else {
				textViews[i].setSelected(false);
				linearLayouts[i].setSelected(false);
				imageViews[i].setSelected(false);
			}
		}
	}

	public interface OnHomeBottomBarClickListener {
		public void onHomeTabClick(View v);
	}

	/**
	 * Chooses the avatar width from the screen width, with 720 values as the default. An empty
	 * label picks the larger width drawn from the origin; otherwise the smaller width is centred.
	 * Example: screen 720, source 340 wide, no label gives scale 0.5, a 170 px image, and a circle
	 * of the same diameter.
	 */
	public void compatibleScreenForSelfCenter(Activity activity, String str, String key, Bitmap resource) {
		// 头像缩放后的宽度
		int param_notitle = 170;
		int param_title = 55;
		// 分辨率像素值
		int mScreenWidth = Utils.getScreenWidth(activity);
		if (mScreenWidth == 720) {
			param_notitle = 170;
			param_title = 55;
		} else if (mScreenWidth == 480) {
			param_notitle = 158;
			param_title = 52;
		} else if (mScreenWidth == 1080) {
			param_notitle = 221;
			param_title = 98;
		} else if (mScreenWidth == 540) {
			param_notitle = 160;
			param_title = 51;
		}

		Bitmap resizeBmp;
		if (("").equals(str)) {
			resizeBmp = reSizeBitmap(resource, param_notitle / (float) resource.getWidth());
			setImageViewToRoundImage(key, resizeBmp, resizeBmp.getWidth(), resizeBmp.getWidth(), 2);
		} else {
			resizeBmp = reSizeBitmap(resource, param_title / (float) resource.getWidth());
			setImageViewToRoundImage(key, resizeBmp, resizeBmp.getWidth(), resizeBmp.getWidth(), 1);
		}
	}

	/**
	 * Scales both axes by the same factor with filtering, keeping the aspect ratio.
	 */
	private Bitmap reSizeBitmap(Bitmap bitmap, float proportion) {
		Matrix mMatrix = new Matrix();
		mMatrix.postScale(proportion, proportion);
		// 产生缩放后的Bitmap对象
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
	}
	
	//类型选择，0 顶部导航样式 、1 底部部导航样式、2 卡券使用的底部导航样式
	public void setGuidType(int type) {
		// Any value other than the three known types falls back to TOP_GUID.
		if(type == BOTTOM_GUID || type == TOP_GUID || type == CARD_GUID) {
			this.guidType = type;
		}else{
			this.guidType = TOP_GUID;
		}
	}
}
