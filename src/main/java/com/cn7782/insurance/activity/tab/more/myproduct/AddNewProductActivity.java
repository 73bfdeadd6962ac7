/*
 * Collects a company name, product name and remark on a title-less screen and posts them with the
 * stored token to submitProduct/addSubmitProduct. Pressing submit first checks the network, then
 * runs Validation, and sends only when all three trimmed fields are non-empty. A success response
 * shows a toast, sets RESULT_OK and closes the screen; a server rejection or a request failure
 * shows a failure toast and keeps the inputs. Cancel also closes with RESULT_OK.
 */
package com.cn7782.insurance.activity.tab.more.myproduct;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

public class AddNewProductActivity extends Activity implements
        OnClickListener {

    private EditText cname,name,content;
    private Button btn_submit,btn_cancel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_new_product_activiy);
        
        cname = (EditText) findViewById(R.id.cname);
        name = (EditText) findViewById(R.id.name);
        content = (EditText) findViewById(R.id.content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitProduct();
                break;
                
            case R.id.btn_cancel:
            	setResult(Activity.RESULT_OK);
            	finish();
                break;
        }
    }
    
    private void submitProduct() {
        if (CheckNetUtil.isNetworkAvailable(this)) {
            String port = "submitProduct/addSubmitProduct";
            // Validation runs only when a network is available, so offline the user sees only the
            // network toast, even when fields are empty.
            boolean isValidate = Validation();
            if (isValidate) {
                RequestParams params = new RequestParams();
                // The token is read from preferences at the moment of submitting, so a token
                // stored after this screen opened is still sent.
                String tokenId = PreferenceUtils.getPrefString(this,
                        "token_id", "");
                params.put("company", cname.getText().toString().trim());
                params.put("product_name", name.getText().toString().trim());
                params.put("remark", content.getText().toString().trim());
                params.put("tokenId", tokenId);
                HttpClient.postintegral(
                        port,
                        params,
                        new MyAsyncHttpResponseHandler(this,null) {

                            @Override
                            public void onStart() {
                                super.onStart();

                            }

                            @Override
                            public void onSuccess(int statusCode,  String json) {
                                
                                // The response body is judged by ParseJson.isSuccess; only a
                                // success closes the screen.
                                if (ParseJson.isSuccess(json)) {
                                    ToastUtil.showMessage(
                                            AddNewProductActivity.this,
                                            R.string.submit_suc);
                                    AddNewProductActivity.this.setResult(Activity.RESULT_OK);
                                    AddNewProductActivity.this.finish();
                                } else {
                                    ToastUtil.showMessage(
                                            AddNewProductActivity.this,
                                            R.string.submit_faild);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error,
                                    String tipInfo) {
                                super.onFailure(error, tipInfo);
                                // A network or HTTP failure shows the same toast as a server
                                // rejection and leaves the inputs in place, so the user can submit
                                // again.
                                ToastUtil.showMessage(
                                        AddNewProductActivity.this,
                                        R.string.submit_faild);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
            }
        } else {
            ToastUtil.showMessage(this, R.string.not_connected_network);
        }
    }
    
    /**
     * Checks the fields in order (company, name, remark), shows a toast for the first empty one
     * only, and returns false. Example: company filled but name blank gives the name toast, and
     * the remark is not checked. Input made only of spaces counts as empty because it is trimmed
     * first.
     */
    private boolean Validation() {
        boolean validate = false;
        if ("".equals(cname.getText().toString().trim())) {
            ToastUtil.showMessage(this, "产品所属保险公司不能为空");
        } else if ("".equals(name.getText().toString().trim())) {
            ToastUtil.showMessage(this, "产品名称不能为空");
        } else if ("".equals(content.getText().toString().trim())) {
            ToastUtil.showMessage(this, "备注信息不能为空");
        } else {
            validate = true;
        }
        return validate;
    }
}
