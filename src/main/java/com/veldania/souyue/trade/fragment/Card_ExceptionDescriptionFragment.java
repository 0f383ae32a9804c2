/*
 * Shows one attendance exception record and lets the user explain it, pick a "chongxiao" entry
 * from a pop-up list, attach pictures and submit. onAttach stores the record, onCreateView binds
 * views and fills them from it, and onActivityCreated asks the server for the pop-up list; its
 * callback fills the adapter and builds the pop-up. Pictures from the camera or the gallery are
 * scaled and saved to a cache folder, and exception_images stays index-aligned with the thumbnails
 * in card_picContainer, so a deletion by position removes the path and the view at once. On
 * submit, every picture is uploaded first, uploadSuccess gathers their urls, and upLoadExceptions
 * then posts the form; a stored request deletes the cached copies and closes the activity.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.huap.R;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.adapter.Card_ChongxiaoAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.model.Card_ChongxiaoItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.Card_PopHelper;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.MMAlert;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Card_ExceptionDescriptionFragment extends CardBaseFragment implements View.OnClickListener {
    /**
     * CODE_TAKE_PIC is matched in onActivityResult; gallery results are recognised there by their
     * result code rather than by CODE_PICK_PIC.
     */
    private static final int CODE_PICK_PIC = 1;
    private static final int CODE_TAKE_PIC = 2;
    /**
     * Also used as the result code in onActivityResult that means "pictures were deleted", with
     * the positions read from IntentCacheHelper.
     */
    public static final int PHOTO_NUM = 4;
    /**
     * refreshAddState hides the add button once exactly this many pictures are held.
     */
    private static final int IMAGE_NUM = 3;
    /**
     * Pixel budget given to ImageUtil.getSmallBitmap for the copy that is saved and uploaded; the
     * shown thumbnail is scaled separately.
     */
    private static final int MAXNUMOFPIXELS = 256000;  //最大像素数

    private Card_PopHelper card_PopHelper;
    private View root;
    private View card_chongxiao_ll;
    private TextView card_name, card_depart, card_exception_style, card_time, card_location, card_chongxiao;
    private EditText card_exceptiondescrip;

    private View card_layout;//根布局，点击收起软键盘
    /**
     * Each path is a scaled copy written by scaleAndSaveBitmap, and index i matches child i of
     * card_picContainer.
     */
    private ArrayList<String> exception_images = new ArrayList<String>();  //已选择图片的本地路径集合
    private ArrayList<String> del_pics = new ArrayList<>();
    /**
     * Gallery entry reserved by takePicture for the camera to write into; read in onActivityResult
     * and reset after each picture is saved.
     */
    private Uri imageFileUri;
    private View card_add;
    private LinearLayout card_picContainer;//素材容器

    private View card_submit;
    private String companyId;
    private Card_ChongxiaoAdapter adapter;
    private View card_arrow;
    private Http http;
    private SYInputMethodManager inputMethodManager;

    private AQuery aQuery;
    private String card_cid;
    private Card_CalendarItem.AttenceRecords records;
    /**
     * Same list handed to the adapter, so a pop-up row position indexes straight into it.
     */
    private ArrayList<Card_ChongxiaoItem> chongxiaoData;
    private CardUser user;
    /**
     * Upload state shared by upLoadBitmap, which resets it, and uploadSuccess, which counts
     * results and joins their urls.
     */
    private int callbackCount = 0;
    private StringBuilder urls = new StringBuilder();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The record comes under the key "datas"; if it is missing or of another type, records
            // stays null and initData leaves the fields empty.
            Bundle bundle = getArguments();
            if (bundle != null) {
                Serializable datas = bundle.getSerializable("datas");
                if (datas != null && datas instanceof Card_CalendarItem.AttenceRecords) {
                    records = (Card_CalendarItem.AttenceRecords) datas;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // intiView must come before initData, which writes into the views it finds; records is
        // already set because onAttach runs before onCreateView.
        root = inflater.inflate(R.layout.trade_card_exception_description, null);
        intiView();
        initData();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Issued after the views exist because the callback fills the adapter created in intiView.
        queryChongxiao();
    }

    //查询冲销列表
    private void queryChongxiao() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("companyId", companyId));
        // The last argument names the public callback method below, so the two must be renamed
        // together.
        postCardData(aQuery, TradeUrlConfig.TRADE_CARD_CHONGXIAO, params, "queryAllChongXiaoSuccess");
    }

    public void queryAllChongXiaoSuccess(String url, File cacheFile, AjaxStatus status) {
        if (status.getCode() != HttpStatus.SC_OK) {
            // A retry from the loading view comes back through onLoadingError, which calls
            // queryChongxiao again.
            netWorkError();
        } else {
            try {
                String jsonString = TradeFileUtils.readDataFromFile(cacheFile);
                if (!TextUtils.isEmpty(jsonString)) {
                    // The loading view is dismissed only when the body is non-empty.
                    loadingHelp.dismiss();
                }
                chongxiaoData = Card_ChongxiaoItem.getChongxiaoData(jsonString);
                // With an empty list no pop-up is built, card_PopHelper stays null, and tapping
                // the row only turns the arrow down.
                if (chongxiaoData != null && chongxiaoData.size() > 0) {
                    for (int i = 0; i < chongxiaoData.size(); i++) {
                        adapter.setDatas(chongxiaoData);
                    }
                    initPop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void intiView() {
        http = new Http(this);
        inputMethodManager = new SYInputMethodManager(context);
        aQuery = new AQuery(context);
        // With no current card user, companyId stays null and is sent as such in the list query.
        user = CardUser.getCardUser();
        if (user != null) {
            companyId = user.companyId;
        }
        // Cleared so the paths start empty along with the freshly inflated picture container when
        // the view is rebuilt.
        exception_images.clear();
        card_layout = findView(root, R.id.ll_layout);
        card_layout.setOnClickListener(this);
        card_name = (TextView) findView(root, R.id.card_name);
        card_depart = (TextView) findView(root, R.id.card_depart);
        card_exception_style = (TextView) findView(root, R.id.card_exception_style);
        card_time = (TextView) findView(root, R.id.card_time);
        card_location = (TextView) findView(root, R.id.card_location);
        card_chongxiao = (TextView) findView(root, R.id.card_chongxiao);
        card_arrow = findView(root, R.id.card_arrow);
        card_chongxiao_ll = findView(root, R.id.card_chongxiao_ll);
        card_chongxiao_ll.setOnClickListener(this);
        card_add = findView(root, R.id.card_add);
        card_picContainer = (LinearLayout) findView(root, R.id.card_piccontainer);
        card_submit = findView(root, R.id.card_submit);
        card_submit.setOnClickListener(this);
        card_exceptiondescrip = (EditText) findView(root, R.id.card_exceptiondescrip);
        adapter = new Card_ChongxiaoAdapter(context);
        card_add.setOnClickListener(this);
    }

    private void initPop() {
        // The pop-up shows the shared adapter; its dismiss listener turns the arrow back to the
        // right-pointing image set when it opened.
        card_PopHelper = new Card_PopHelper(context, Color.parseColor("#333333"), adapter);
        card_PopHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                card_arrow.setBackgroundResource(R.drawable.trade_card_arrow_rightgray);
            }
        });
        card_PopHelper.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen entry's cname, which upLoadExceptions later sends as the
                // "chongxiao" field, and marks that row in the adapter.
                card_chongxiao.setText(chongxiaoData.get(position).cname);
                adapter.setSelectedPosition(position);
                card_PopHelper.dismiss();
            }
        });
    }

    private void initData() {
        if (records != null) {
            card_name.setText(records.name);
            card_depart.setText(records.department);
            card_exception_style.setText(CardExceptionHandle.getCardException(records.isException));
            card_time.setText(CardExceptionHandle.getCardStringDisplay(records.cardTime));
            card_location.setText(CardExceptionHandle.getCardStringDisplay(records.position));
            // Kept for the "cid" field of the submitted form.
            card_cid = records.cid;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_layout:
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInput();
                }
                break;
            case R.id.card_chongxiao_ll:
                card_arrow.setBackgroundResource(R.drawable.trade_card_arrow_downgray);
                if (adapter.getCount() > 0 && card_PopHelper != null) {
                    // The x offset moves the pop-up left by its own width, then right by the
                    // arrow's width plus 12, so its right edge lines up near the arrow; a 300-wide
                    // pop-up and 20-wide arrow give -268.
                    card_PopHelper.showAsDropDown(card_arrow, -card_PopHelper.getWidth() + card_arrow.getBackground().getIntrinsicWidth() + 12, 0);
                }
                break;
            case R.id.card_add:
                // Above IMAGE_NUM pictures a toast replaces the picker.
                if (exception_images.size() > IMAGE_NUM) {
                    SouYueToast.makeText(context, "最多上传三张图片", Toast.LENGTH_SHORT).show();
                } else {
                    showPickDialog();
                }
                break;
            case R.id.card_submit:
                // Both the chosen entry and the description are required; the entry is checked
                // first, so only one toast appears at a time.
                if (TextUtils.isEmpty(card_chongxiao.getText().toString()) || TextUtils.isEmpty(card_exceptiondescrip.getText().toString())) {
                    if (TextUtils.isEmpty(card_chongxiao.getText().toString())) {
                        showToast(R.string.trade_card_uploadmiss_chongxiao);
                    } else if (TextUtils.isEmpty(card_exceptiondescrip.getText().toString())) {
                        showToast(R.string.trade_card_uploadmiss_shuoming);
                    }
                } else {
                    DialogHelper.showAlert(context, R.string.trade_card_exception_submit, R.string.trade_card_exception_dialog_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The network is checked only after the user confirms, and the dialog
                            // stays open when it is down.
                            if (!Http.isNetworkAvailable()) {
                                netWorkError();
                            } else {
                                // With pictures, the form is posted later from uploadSuccess once
                                // every upload has answered; without them it is posted at once.
                                if (exception_images.size() > 0) {
                                    upLoadBitmap();
                                } else {
                                    upLoadExceptions();
                                }
                                dialog.dismiss();
                            }
                        }
                    }, null);
                }
                break;
            default:
                break;
        }
    }

    //上传图片到服务器
    private void upLoadBitmap() {
        // Reset before every submission, so a retry after a failed upload counts and joins urls
        // from scratch.
        callbackCount = 0;
        urls.setLength(0);
        // Not cancelable, so the wait cannot be dismissed while uploads run; onHttpError or
        // exceptionUpLoadSuccess dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        for (int i = 0; i < exception_images.size(); i++) {
            // Each picture goes in its own request with the user id as a long; results come back
            // to this fragment through uploadSuccess or onHttpError.
            http.uploadCardImages(this, Long.parseLong(SYUserManager.getInstance().getUserId()),
                    new File(exception_images.get(i)));
        }
    }

    /**
     * Called once per finished image upload. The urls are joined with "|||" in arrival order, so
     * three uploads give "a|||b|||c". The exception is posted only when the count reaches the
     * number of selected images, so a failed upload, which calls onHttpError instead, leaves the
     * form unsent.
     */
    public void uploadSuccess(String url) {
        callbackCount++;
        // With two pictures: the first call takes the second branch and stores "a" without
        // posting; the second equals the size, appends "|||b" and posts "a|||b".
        if (callbackCount > 1 && callbackCount < exception_images.size()) {
            urls.append("|||").append(url);
        } else if (callbackCount == 1) {
            urls.append(url);
            if (exception_images.size() == callbackCount) {
                upLoadExceptions();
            }
        } else if (callbackCount == exception_images.size()) {
            urls.append("|||").append(url);
            upLoadExceptions();
        }
    }

    /**
     * One failed request is enough to end the wait and show the failure toast; a new submit
     * restarts through upLoadBitmap.
     */
    public void onHttpError(String methodName, AjaxStatus status) {
        progressDialog.dismiss();
        showToast(R.string.trade_card_uploadfail);
    }


    private void upLoadExceptions() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // The description, the entry's shown name, the joined urls and the record's cid are the
        // four form fields.
        params.add(new BasicNameValuePair("msg", card_exceptiondescrip.getText().toString()));
        params.add(new BasicNameValuePair("chongxiao", card_chongxiao.getText().toString()));
        params.add(new BasicNameValuePair("urls", urls.toString()));
        params.add(new BasicNameValuePair("cid", card_cid));
        postCardData(aQuery, TradeUrlConfig.TRADE_CARD_SAVEEXCEPTION, params, "exceptionUpLoadSuccess");
        // Only the loading view is dismissed here; the progress dialog stays up until
        // exceptionUpLoadSuccess answers.
        loadingHelp.dismiss();
    }

    public void exceptionUpLoadSuccess(String url, File cacheFile, AjaxStatus status) {
        if (status.getCode() != HttpStatus.SC_OK) {
            progressDialog.dismiss();
            showToast(R.string.trade_card_uploadfail);
        } else {
            try {
                String jsonString = TradeFileUtils.readDataFromFile(cacheFile);
                // An empty body makes the JSONObject below throw, and the catch then dismisses the
                // dialog and shows the failure toast.
                if (!TextUtils.isEmpty(jsonString)) {
                    progressDialog.dismiss();
                }
                JSONObject jsonObject = new JSONObject(jsonString);
                String upload_status = jsonObject.getString("status");
                // The server's "status" value is compared as the string "true"; anything else
                // keeps the form open with a failure toast.
                if ("true".equals(upload_status)) {
                    // Cached pictures are deleted only once the request is stored, so a retry still
                    // has them.
                    deleteFile();
                    showToast(R.string.trade_card_uploadsuccess);
                    // Finishing the hosting activity closes the form after a stored request.
                    context.finish();
                } else {
                    showToast(R.string.trade_card_uploadfail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                showToast(R.string.trade_card_uploadfail);
            }
        }
    }

    /**
     * 删除本地缓存的图片
     */
    private void deleteFile() {
        // Only the scaled copies in the cache folder are removed; the camera or gallery originals
        // are left alone.
        for (int i = 0; i < exception_images.size(); i++) {
            File file = new File(exception_images.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }





    /*拍照*/
    private void takePicture() {
        try {
            // Inserting empty ContentValues reserves a new external image entry, whose URI the
            // camera is told to write into.
            imageFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());// 创建照片的存储位置
            if (imageFileUri != null) {
                Intent cami = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cami.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                // Checked first so no activity is started when no camera app can handle the
                // intent.
                if (Utils.isIntentSafe(context, cami)) {// 检测camera是否能用
                    startActivityForResult(cami, CODE_TAKE_PIC);
                } else {
                    SouYueToast.makeText(context,
                            getString(R.string.dont_have_camera_app), Toast.LENGTH_SHORT).show();
                }
            } else {
                SouYueToast.makeText(context,
                        getString(R.string.cant_insert_album), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failure while reserving the entry is reported as the album error too.
            SouYueToast.makeText(context,
                    getString(R.string.cant_insert_album), Toast.LENGTH_SHORT).show();
        }
    }

    /*弹出拍照/选择本地图片的选择框*/
    public void showPickDialog() {
        String shareDialogTitle = getString(R.string.pick_dialog_title);
        MMAlert.showAlert(context, shareDialogTitle,
                getResources().getStringArray(R.array.picks_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Index 0 is the camera and 1 the gallery, in the order of the picks_item
                        // array; other indexes do nothing.
                        switch (whichButton) {
                            case 0:
                                takePicture();
                                break;
                            case 1:
                                /*
                                 * 选择本地图片
                                 */
                                Intent intent = new Intent(context, CircleSelImgGroupActivity.class);
                                intent.putExtra("piclen", (exception_images.size() + 3 * 2));
                                startActivityForResult(intent, CODE_PICK_PIC);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String image_path;
        // RESULT_OK is handled only for the camera; the gallery and the image viewer report
        // through their own result codes below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_TAKE_PIC:
                    if (imageFileUri != null) {
                        // The content URI is turned into a file path because scaleAndSaveBitmap
                        // reads from a path.
                        image_path = Utils.getPicPathFromUri(imageFileUri, context);
                        scaleAndSaveBitmap(image_path);
                    } else {
                        SouYueToast.makeText(context, getResources()
                                .getString(R.string.self_get_image_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        } else if (resultCode == CircleSelImgGroupActivity.RESULT_SELECTED) {
            // Each path is scaled on its own, so one unreadable picture shows a toast and the rest
            // are still added.
            List<String> paths = intent.getStringArrayListExtra("imgseldata");  //取的是图片的地址
            for (int i = 0; i < paths.size(); i++) {
                try {
                    image_path = paths.get(i);
                    scaleAndSaveBitmap(image_path);
                } catch (Exception e) {
                    SouYueToast.makeText(context, "无法选择此图片", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == PHOTO_NUM) {
            List<String> deletedPositions = (List<String>) IntentCacheHelper.getInstance(List.class).getObject();
            int pos;
            // Positions are removed in list order and each removal shifts later items, so removing
            // 0 then 1 from [a, b, c] drops a and c.
            for (int i = 0; i < deletedPositions.size(); i++) {
                pos = Integer.parseInt(deletedPositions.get(i));
                exception_images.remove(pos);
                card_picContainer.removeViewAt(pos);
            }
            refreshAddState();
            // Cleared so refreshPics in onResume, which reads the same cache, does not remove the
            // same positions again.
            IntentCacheHelper.getInstance(List.class).setObject(null);//清空静态数据缓存对象
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The viewer opened from a thumbnail is started with
        // Card_CalenderCommonActivity.startActivity, not for a result, so its deletions are picked
        // up here from the shared cache.
        refreshPics();
    }

    private void refreshPics() {
        List<String> deletedPositions = (List<String>) IntentCacheHelper.getInstance(List.class).getObject();
        int pos;
        if (deletedPositions != null) {
            del_pics.addAll(deletedPositions);
            for (int i = 0; i < deletedPositions.size(); i++) {
                pos = Integer.parseInt(deletedPositions.get(i));
                exception_images.remove(pos);
                card_picContainer.removeViewAt(pos);
            }
            // Redraws the container after views were removed at the given positions.
            card_picContainer.invalidate();
            del_pics.clear();
            refreshAddState();
            IntentCacheHelper.getInstance(List.class).setObject(null);//清空静态数据缓存对象
        }
    }

    //压缩并保存图片，记录路径并显示缩略图
    private void scaleAndSaveBitmap(String image_path) {
        // All saved copies share this cache folder; the source file name plus ".jpg" is used, or
        // the current time in milliseconds when no name can be read.
        File dir = ImageUtil.getDiskCacheDir(context, "cardexception_temporary");
        String path_name = ImageUtil.getFileName(image_path);
        if (TextUtils.isEmpty(path_name)) {
            path_name = System.currentTimeMillis() + "";
        }
        Bitmap bit_map = ImageUtil.extractThumbNail(image_path);
        // The thumbnail is scaled to a square as wide as the add button so it matches it in the
        // row.
        Bitmap thumbnail = ImageUtil.zoomImg(bit_map, card_add.getWidth(), card_add.getWidth());  //压缩
        // The upload copy is decoded again from the source path under the pixel budget,
        // independent of the thumbnail.
        Bitmap smallBitmap = ImageUtil.getSmallBitmap(image_path, MAXNUMOFPIXELS);
        String savedPath = ImageUtil.saveBitmap(context, smallBitmap, dir, path_name + ".jpg");
        // The path is added before the thumbnail view, so both land at the same index.
        exception_images.add(savedPath);
        refreshAddState();
        addPic(thumbnail);  //在界面显示缩略图
        // Cleared so a later result cannot reuse the last camera entry.
        imageFileUri = null;
    }

    private void refreshAddState() {
        // Exact equality: the button is shown again as soon as the count drops below IMAGE_NUM.
        if (exception_images.size() == IMAGE_NUM) {
            card_add.setVisibility(View.GONE);
        } else {
            card_add.setVisibility(View.VISIBLE);
        }
    }

    /*在界面显示图片*/
    private void addPic(Bitmap bm) {
        View view = LayoutInflater.from(context).inflate(R.layout.trade_card_addpic, null);
        ImageView child = (ImageView) view.findViewById(R.id.image);
        child.setImageBitmap(bm);
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        // Appended last, so its index matches the path just added to exception_images.
        card_picContainer.addView(view);

        // Every thumbnail's click listener is rebound after each add; it reads its index in the
        // container when tapped, so it still matches after a picture is deleted.
        for (int i = 0; i < card_picContainer.getChildCount(); i++) {
            View childView = card_picContainer.getChildAt(i);
            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The viewer gets the whole path list and the tapped index as the string
                    // "pos".
                    bundle.putStringArrayList("images", exception_images);
                    bundle.putString("pos", String.valueOf(card_picContainer.indexOfChild(v)));
                    Card_CalenderCommonActivity.startActivity(context, Card_ImageFragment.class, bundle);
                }
            });
        }

    }

    @Override
    protected void onLoadingError(LoadingHelp loadingHelp) {
        // A retry from the loading view repeats the pop-up list query.
        queryChongxiao();
    }
}
