/*
 * Lets the user edit name, gender and portrait, and opens password change. On start the profile is
 * loaded; this fills the name field, phone text, gender label and portrait, and seeds the sex and
 * url fields that reqChangeProfile sends. Gender comes from a two-item bottom dialog. A portrait
 * comes from the system album under request code 119; it is uploaded with a server-issued token,
 * and on success the profile is saved with the new url. Save in the title bar sends the profile
 * and closes the screen.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.account.ForgetPwdActivity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.qiniu.QiniuHelper;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.libwidget.tipwidgets.BottomDialogRecyclerView;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class MyAccountActivity extends BaseTitleBarActivity implements View.OnClickListener {

    TextView tv_my_gender;
    ImageView img_my_portrait;
    /**
     * An EditText, so whatever the user has typed here when saving becomes the name that is sent.
     */
    EditText tv_name ;

    @Override
    protected void initTitlebar() {
        tv_title.setText("个人信息");
        // The right-hand text of the title bar serves as the save button; the right icon is
        // hidden.
        tv_right.setText("保存");
        tv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_myaccount;
    }

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        findView(R.id.rl_change_pwd).setOnClickListener(this);
        findView(R.id.rl_my_gender).setOnClickListener(this);
        findView(R.id.rl_my_portrait).setOnClickListener(this);
        tv_my_gender = findView(R.id.tv_my_gender);
        img_my_portrait = findView(R.id.img_my_portrait);
        tv_name = findView(R.id.tv_my_username);

        // Until this request returns, sex stays 1 and url stays empty, so a save made before then
        // sends those values.
        reqMyProfile();
    }

    private void updateAccountUI(AccountEntity accountEntity) {
        if (accountEntity != null) {

           // This copy only lasts until a save, because reqChangeProfile re-reads the name from
           // the edit field.
           name = accountEntity.getName();
            TextView tv_phone = findView(R.id.tv_my_phone);

            tv_name.setText(accountEntity.getName());
            tv_phone.setText(accountEntity.getUsername());
        }
    }

    /**
     * Created on the first tap and reused afterwards; later taps toggle it instead of building a
     * new one.
     */
    BottomDialogRecyclerView genderDialog = null;

    /**
     * Gender code sent to the server is the list position plus one: 男 → 1, 女 → 2. Until a choice is
     * made it is the profile's.
     */
    int sex = 1;
    /**
     * Portrait address sent with every profile save. It is seeded from the loaded profile and
     * replaced by domain plus the upload key after a successful upload.
     */
    String url="";
    String name="";
    /**
     * Overwritten by the "domain" value of the upload token response before a key is appended to
     * it.
     */
    String domain = "http://images.example/";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.tv_right://保存
                // The request is asynchronous, so finish does not wait for it; the RxBus broadcast
                // on its response is still what refreshes MineTabFragment.
                reqChangeProfile();
                finish();
                break;
            case R.id.rl_my_portrait://我的头像
                // 119 is the request code that onActivityResult checks to recognise the album
                // result.
                AMUtils.toSystemAlbum(this, 119);
                break;
            case R.id.rl_change_pwd://修改密码
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_my_gender://设置性别
                if (genderDialog == null) {
                    genderDialog = new BottomDialogRecyclerView(this) {
                        @Override
                        protected void onInitAdapterFirst(BottomDialogRecyclerView dialogRecyclerView) {
                            // The list order fixes the gender code: position 0 is 男, position 1 is
                            // 女.
                            ArrayList<String> list = new ArrayList<String>(2);
                            list.add("男");
                            list.add("女");
                            dialogRecyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.select_dialog_item, list) {
                                @Override
                                protected void convert(BaseViewHolder holder, String item) {
                                    holder.setText(android.R.id.text1, item);
                                }
                            });
                            dialogRecyclerView.setItemTouchListener(new OnItemClickListener() {
                                @Override
                                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The label text is taken from the adapter data at the tapped
                                    // position, e.g. position 1 shows 女 and sets sex to 2. Nothing
                                    // is sent to the server until save.
                                    genderDialog.dismiss();
                                    tv_my_gender.setText((String) adapter.getData().get(position));
                                    sex = position + 1;
                                }
                            });
                        }
                    };
                    genderDialog.show();
                } else {
                    // Repeat taps reuse the existing dialog and flip its visibility.
                    genderDialog.toggle();
                }
                break;


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the album request code with a non-null intent is handled; the result code itself is
        // not checked.
        if (requestCode == 119 && data!=null){
            //系统相册
            Uri uri = data.getData();

            if (uri == null) {
                return;
            }

            // The log line shows the file name after the last '/', e.g. "/a/b/c.jpg" logs as
            // "c.jpg===/a/b/c.jpg".
            final String filepath= IOUtils.getPathByUri(this,uri);
            Log.d("uploadddd", filepath.substring(filepath.lastIndexOf("/") + 1) + "===" + filepath);
            // The local file is shown at once, before the upload finishes.
            GlideImageLoader.getInstance().displayImage(this,filepath,img_my_portrait);

                // Subscribing starts the chain: fetch a token, unwrap it to its data map, then
                // start the upload in doOnNext. The final subscriber does nothing with the value
                // and only prints errors.
                App.getApiXiaoanbao1()
                        .uploadToken()
                        .compose(new RxIoTransformer<ResponseJson<Map<String, String>>>())
                        .map(new Func1<ResponseJson<Map<String, String>>, Map<String, String>>() {
                            @Override
                            public Map<String, String> call(ResponseJson<Map<String, String>> tokenResp) {
                                // A null response becomes an empty map, so the token and domain
                                // lookups below return null.
                                return tokenResp == null ? new HashMap<String, String>() : tokenResp.getData();
                            }
                        })
                        .doOnNext(new Action1<Map<String, String>>() {
                            @Override
                            public void call(Map<String, String> tokenMap) {
                                String token = tokenMap.get("token");
                                domain = tokenMap.get("domain");
                                // upload

                               QiniuHelper.getInstance().compressAndUpload(token, filepath, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.d("uploadddd", key);
                                        // The profile is saved only when info is non-null and OK
                                        // and the response body is non-null; otherwise the locally
                                        // shown image is never saved.
                                        if (info == null || !info.isOK() || response == null) return;
                                        // E.g. domain "d/" and key "k.jpg" give the url "d/k.jpg",
                                        // which reqChangeProfile then sends along with the current
                                        // name and sex.
                                        url = domain+key;
                                        reqChangeProfile();
                                    }
                                });
                            }
                        })
                        .subscribe(new Subscriber<Map<String, String>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Map<String, String> tokenMap) {
                            }
                        });

        }
    }

    /**
     * Sends the trimmed name from the edit field, the current url and the gender as "1" or "2".
     * Any response then broadcasts "reqMyProfile" so listeners such as MineTabFragment reload; an
     * error is toasted.
     */
    public void reqChangeProfile() {
        name = tv_name.getText().toString().trim();
        App.getApiXiaoanbao1().changeProfile( url, name, sex + "")
                .compose(new RxIoTransformer<Object>())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        // Tag and payload are both "reqMyProfile", which is exactly the pair
                        // MineTabFragment's listener requires before it reloads.
                        RxBus.INSTANCE.send("reqMyProfile", "reqMyProfile");
                             }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Errors are printed only. A response without data leaves the fields and the sex and url
     * defaults as they were.
     */
    public void reqMyProfile() {
        App.getApiXiaoanbao1().myInfo()
                .compose(new RxIoTransformer<ResponseJson<AccountEntity>>())
                .subscribe(new Subscriber<ResponseJson<AccountEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<AccountEntity> json) {
                        if (json != null && json.getData() != null) {
                            updateAccountUI(json.getData());
                            // Only the string "1" counts as 男; any other value, including null,
                            // shows 女.
                            if ("1".equals(json.getData().getSex())) {
                               tv_my_gender.setText("男"); //男
                            } else {
                                tv_my_gender.setText("女"); //女
                            }
                            // Converts the same way as the label: "1" gives 1 and anything else
                            // gives 2, so the label and the code sent on save stay consistent.
                            sex = "1".equals(json.getData().getSex()) ? 1 : 2;
                            // Seeding url here means a save without a new upload resends the
                            // existing portrait address instead of an empty one.
                            url = json.getData().getPortrit();
                             GlideImageLoader.getInstance().displayImage(MyAccountActivity.this, url, img_my_portrait);
                        }
                    }
                });
    }

}
