/*
 * Collects who is to be insured for a policy purchase and forwards that data, with the product and
 * policyholder arrays it received, to OtherInsuInfoActivity. A chooser sets list_tag, which picks
 * one of three modes: the policyholder is the insured (0), one other person is entered in the
 * single form (1), or several people are entered as rows of the inner MyAdapter list (2). Next
 * validates only the active mode, checks age against minage and maxage, and builds the ComRelation
 * list with getinsuredPerson. The card-type dialog, the date picker and the relation-picker result
 * are shared between the single form and the rows. The field index picks which row they write
 * into, and the staging fields strtype, strname and the others carry values from those callbacks
 * into the row.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.getInsuSting;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.AlertDialog_List;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick serves every top-level clickable view and dispatches on the view id; the rows of the
 * multi-person list get their own anonymous listeners in MyAdapter.getView.
 */
public class InsueredInfoActivity extends Activity implements OnClickListener {

    private EditText name, EnglishName, cardnumber;
    private TextView type, birthdata, insuedpeople, next, insuer;
    private TextView sex;
    private ImageView back;
    private ImageView namehint, cardhint;
    private AlertDialog_List dialog;
    /**
     * The order matters: the picked position is stored as list_tag, so 0 means the policyholder, 1
     * means one other insured and 2 means several.
     */
    private final String[] array_insuer = new String[]{"本人", "其它被保险人", "多名被保险人"};
    /**
     * The first entry matches the initial strtype and is the only type whose number goes through
     * RegexUtil.idCardNumber in submitNext and ensureNext.
     */
    private final String[] array_cardtype = new String[]{"居民身份证", "护照", "其它"};
    private final String[] array_sex = new String[]{"男", "女"};
    private List<String> list_insuer = new ArrayList<String>();
    /**
     * Mode chosen in the insurer dialog: 0 (the start value) uses policyHolder, 1 uses the single
     * form and 2 uses the adapter rows; onClick and getinsuredPerson branch on it.
     */
    private int list_tag = 0;
    private String[] product;
    /**
     * Indexed directly from 0 to 6 by getinsuredPerson in mode 0, and index 5 is also read by the
     * age check, so it needs at least seven entries when mode 0 is used.
     */
    private String[] policyHolder;
    private String tag;
    private ImageView ima_relation;
    private String discount;

    private RelativeLayout relation, rel_type;
    private LinearLayout lin_other;
    private ListView list;
    private MyAdapter adapter;
    /**
     * Row that the next card-type pick, date pick or relation result is written into. It is set
     * only by the row listeners in getView, so it stays 0 until a row is touched.
     */
    private int index;

    private ImageView egnamehint;
    private RelativeLayout insuedpeopleh;

    private static final int TYPE = 1;
    private static final int SEX = 2;

    /**
     * Shared between the single form and the rows: the card-type dialog and onActivityResult set
     * it, and MyAdapter.setType and setData copy it into a row.
     */
    private String strtype = "居民身份证";
    /**
     * True only when the caller sent an is_free extra of 0; it decides whether is_free, day_num
     * and quota are passed on.
     */
    private boolean is_free;
    private RelativeLayout rel_sex, rel_birdata;
    private String quota;
    private int day_num;
    /**
     * Limits compared against the integer quotient of DateUtility.getGapCount divided by 30, so
     * they must be in that unit. If the extras are missing both are 0, and only a quotient of 0
     * passes.
     */
    private int minage, maxage;
    /**
     * Staging values filled by onActivityResult and the date picker and then copied into an
     * adapter row, because the row views can only be reached through MyAdapter.
     */
    private String strname, strEnglishName, strcardnumber, strsex,
            strbirthdata, strphone;
    private final Calendar mCalendar = Calendar.getInstance();
    private List<String> list_cardtype = new ArrayList<String>();
    private List<String> list_sex = new ArrayList<String>();
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning the window keeps the focused input visible above the soft keyboard instead of
        // resizing the layout; the multi-person rows can run well below the fold.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_insueredinfo);
        // Must run before initEditlistener, which attaches a watcher to cardnumber and writes to
        // birthdata, both looked up here.
        init();
        initEditlistener();
    }

    private void init() {
        Intent intent = getIntent();
        product = intent.getStringArrayExtra("product");
        policyHolder = intent.getStringArrayExtra("policyHolder");
        // The quota and day_num extras are read only when is_free is present, so without it they
        // keep null and 0 and are never forwarded.
        if (intent.hasExtra("is_free")) {
            is_free = intent.getIntExtra("is_free", 1) != 0 ? false : true;
            quota = intent.getStringExtra("quota");
            day_num = intent.getIntExtra("day_num", 0);
        }
        // A missing extra defaults to 0; see minage and maxage for the effect on the age check.
        minage = intent.getIntExtra("minage", 0);
        maxage = intent.getIntExtra("maxage", 0);
        discount = intent.getStringExtra("discount");

        name = (EditText) findViewById(R.id.ed_insuered_name);
        EnglishName = (EditText) findViewById(R.id.ed_insuered_egname);
        cardnumber = (EditText) findViewById(R.id.edidcard_insuered);
        next = (TextView) findViewById(R.id.tv_insuered_next);
        insuer = (TextView) findViewById(R.id.tv_insuered_insuer);
        type = (TextView) findViewById(R.id.insuered_card_type);
        birthdata = (TextView) findViewById(R.id.birdata_insuered);
        insuedpeople = (TextView) findViewById(R.id.tv_insuered_tips);
        back = (ImageView) findViewById(R.id.back_insuered);
        namehint = (ImageView) findViewById(R.id.image_hint_name_ed);
        egnamehint = (ImageView) findViewById(R.id.image_hint_egname_ed);
        cardhint = (ImageView) findViewById(R.id.image_hint_card_ed);
        ima_relation = (ImageView) findViewById(R.id.ima_insuer_relation1);
        relation = (RelativeLayout) findViewById(R.id.rel_insuered_insuer);
        rel_type = (RelativeLayout) findViewById(R.id.rel_insueredtype);
        rel_birdata = (RelativeLayout) findViewById(R.id.rel_birdata_ed);
        insuedpeopleh = (RelativeLayout) findViewById(R.id.image_insuered_hint);
        lin_other = (LinearLayout) findViewById(R.id.lin_other);

        // One dialog instance is reused by every chooser; each use calls builder() again and
        // installs its own item list and click handler.
        dialog = new AlertDialog_List(this);

        list = (ListView) findViewById(R.id.list_insuered);
        // The adapter constructor already inflates the first row, so mode 2 starts with one
        // insured-person form and the list is never empty.
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        // Touches reach this detector through dispatchTouchEvent below, before any child view
        // handles them.
        mGestureDetector = new GestureDetector(new MyGestureListener(this));

        back.setOnClickListener(this);
        next.setOnClickListener(this);
        relation.setOnClickListener(this);
        ima_relation.setOnClickListener(this);
        insuedpeople.setOnClickListener(this);
        namehint.setOnClickListener(this);
        egnamehint.setOnClickListener(this);
        cardhint.setOnClickListener(this);
        relation.setOnClickListener(this);
        insuedpeopleh.setOnClickListener(this);
        rel_type.setOnClickListener(this);
        rel_birdata.setOnClickListener(this);

        list.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initEditlistener() {
        cardnumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every keystroke. Only when DateUtility.idCardNumber accepts the current
                // text is the birth-date label filled from DateUtility.getBirth and turned black.
                // Otherwise the label keeps whatever it last held, including a date picked by
                // hand.
                String str = s.toString();
                if (DateUtility.idCardNumber(str)) {
                    birthdata.setText(DateUtility.getBirth(str));
                    birthdata.setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_insuered:
                finish();
                break;
            case R.id.tv_insuered_next:
                // Mode 1 and mode 2 run their own validation. Any other list_tag, which in
                // practice is 0, only checks the policyholder's age before moving on.
                if (list_tag == 1) {
                    submitNext();
                } else if (list_tag == 2) {
                    adapter.ensureNext();
                } else {
                    // The policyholder's birth date (policyHolder[5]) is measured to today. For
                    // example, a gap count of 365 gives 365 / 30 = 12 with integer division, and
                    // that is compared against minage and maxage.
                    int month = DateUtility.getGapCount(policyHolder[5],
                            DateUtility.getCurrentDateToString()) / 30;
                    if (month < minage || month > maxage) {
                        ToastUtil.showMessage(this, "您的年龄不符合条件！");
                    } else {
                        Intent intent = new Intent(this,
                                OtherInsuInfoActivity.class);
                        intent.putExtra("product", product);
                        intent.putExtra("policyHolder", policyHolder);
                        // getinsuredPerson returns an ArrayList, which is Serializable, so the
                        // cast lets the whole list travel as one extra.
                        intent.putExtra("insuredPerson",
                                (Serializable) getinsuredPerson());
                        intent.putExtra("discount", discount);
                        // insuervalue is 1 for modes 0 and 1; ensureNext sends the row count
                        // instead.
                        intent.putExtra("insuervalue", 1);
                        // is_free is sent on as 0, the same value that made is_free true in init,
                        // so the next screen reads it the same way.
                        if (is_free) {
                            intent.putExtra("is_free", 0);
                            intent.putExtra("day_num", day_num);
                            intent.putExtra("quota", quota);
                        }
                        startActivity(intent);
                    }
                }

                break;
            case R.id.tv_insuered_tips:
                showdialoghint(getResources().getString(
                        R.string.insued_people_tips));
                break;
            case R.id.image_insuered_hint:
                showdialoghint(getResources().getString(
                        R.string.insued_people_tips));
                break;
            case R.id.rel_insuered_insuer:
                // The picked position becomes list_tag and sets which input area is visible.
                // Position 1 shows only the single form, 2 shows only the row list, and 0 hides
                // both because the policyholder data is used.
                list_insuer = Arrays.asList(array_insuer);
                dialog.builder().setTitle("请选择保险人")
                        .setAdapter(list_insuer)
                        .setOnItemClick(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                insuer.setText(list_insuer.get(position));
                                list_tag = position;
                                if (position == 1) {
                                    lin_other.setVisibility(View.VISIBLE);
                                    list.setVisibility(View.GONE);
                                } else if (position == 0) {
                                    lin_other.setVisibility(View.GONE);
                                    list.setVisibility(View.GONE);
                                } else if (position == 2) {
                                    lin_other.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                }
                            }
                        }).show();
                break;
            case R.id.image_hint_name_ed:
                showdialoghint(getResources().getString(R.string.name_tips));
                break;
            case R.id.ima_insuer_relation1:
                // Opens the relation picker for the single form. index is not changed here, so the
                // result is also copied into whichever row index last pointed at.
                Intent intent = new Intent(this, CommonRelationActivity.class);
                startActivityForResult(intent, 104);
                break;
            case R.id.image_hint_egname_ed:
                showdialoghint(getResources().getString(R.string.PY_tips));
                break;
            case R.id.rel_insueredtype:
                showdialog(TYPE);
                break;
            case R.id.image_hint_card_ed:
                showdialoghint(getResources().getString(R.string.idcard_tips));
                break;
            case R.id.rel_birdata_ed:
                setDate();
                break;
            default:
                break;
        }
    }

    private void showdialog(int tag) {
        switch (tag) {
            case TYPE:
                // Applies to both the single form and the row at index. Picking a type clears both
                // card-number fields, so a number typed for the old type is not kept under the new
                // one.
                list_cardtype = Arrays.asList(array_cardtype);
                dialog.builder().setTitle("请选择证件类型")
                        .setAdapter(list_cardtype)
                        .setOnItemClick(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                strtype = list_cardtype.get(position);
                                // setType reads strtype, so strtype must be assigned first, as on
                                // the line above.
                                adapter.setType(index);
                                cardnumber.setText("");
                                type.setText(list_cardtype.get(position));
                                type.setTextColor(getResources().getColor(
                                        R.color.black));
                            }

                        }).show();
                break;
            case SEX:
                list_sex = Arrays.asList(array_sex);
                dialog.builder().setTitle("投保人性别").setAdapter(list_sex)
                        .setOnItemClick(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                sex.setText(list_sex.get(position));
                                sex.setTextColor(getResources().getColor(
                                        R.color.black));
                            }

                        }).show();
                break;
            default:
                break;
        }

    }

    private void showdialoghint(String content) {
        // Shows content with one confirm button; the button's handler has an empty body.
        AlertDialogComment dailog = new AlertDialogComment(InsueredInfoActivity.this);
        dailog.builder()
                .setMsg(content)
                .setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Validates the single form in a fixed order and stops at the first failure with a toast. Only
     * when every check passes does it forward the data the same way the mode-0 branch of onClick
     * does.
     */
    private void submitNext() {
        String str_name = name.getText().toString();
        String str_egname = EnglishName.getText().toString();
        String str_type = type.getText().toString();
        String str_idnumber = cardnumber.getText().toString();
        String str_birdata = birthdata.getText().toString();
        if (TextUtils.isEmpty(str_name)) {
            ToastUtil.showMessage(InsueredInfoActivity.this, "请输入投保人姓名！");
            return;
        } else if (TextUtils.isEmpty(str_egname)) {
            ToastUtil.showMessage(InsueredInfoActivity.this, "请输入你的英文名！");
            return;
        } else if (TextUtils.isEmpty(str_type)) {
            ToastUtil.showMessage(InsueredInfoActivity.this, "请选择证件类型！");
            return;
        } else if (!RegexUtil.idCardNumber(str_idnumber)
                && "居民身份证".equals(str_type)) {
            ToastUtil.showMessage(InsueredInfoActivity.this, "证件号码格式不正确！");
            return;
        } else if (TextUtils.isEmpty(str_idnumber)) {
            ToastUtil.showMessage(InsueredInfoActivity.this, "请填写证件号码！");
            return;
        } else if (str_birdata.equals("点击选择出生日期")) {
            ToastUtil.showMessage(InsueredInfoActivity.this, "请选择出生日期！");
            return;
        } else {
            // Same age rule as mode 0, but measured from the date shown in the form; a date string
            // that DateUtility.getGapCount cannot use is not caught by the checks above.
            int month = DateUtility.getGapCount(str_birdata,
                    DateUtility.getCurrentDateToString()) / 30;
            if (month < minage || month > maxage) {
                ToastUtil.showMessage(InsueredInfoActivity.this, "您的年龄不符合条件！");
                return;
            }
            Intent intent = new Intent(this, OtherInsuInfoActivity.class);
            intent.putExtra("product", product);
            intent.putExtra("policyHolder", policyHolder);
            intent.putExtra("insuredPerson", (Serializable) getinsuredPerson());
            intent.putExtra("discount", discount);
            intent.putExtra("insuervalue", 1);
            if (is_free) {
                intent.putExtra("is_free", 0);
                intent.putExtra("day_num", day_num);
                intent.putExtra("quota", quota);
            }
            startActivity(intent);
        }

    }

    @SuppressLint("InlinedApi")
    public void setDate() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date, not on any date already shown.
        new DatePickerDialog(this, 3,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int day) {
                        // DatePicker months start at 0, hence month + 1. For example, month 2 and
                        // day 7 become "03" and "07" through pad.
                        String start_time = new StringBuilder().append(year)
                                .append("-").append(pad(month + 1)).append("-")
                                .append(pad(day)).toString();
                        strbirthdata = start_time;
                        // A pick updates both the row at index and the single form's label, so the
                        // same date appears in both places whichever one opened the picker.
                        adapter.setdata(index);
                        birthdata.setText(start_time);
                        birthdata.setTextColor(getResources().getColor(
                                R.color.black));
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();

    }

    private String pad(int c) {
        // Adds a leading zero to values below 10: 7 gives "07" and 12 stays "12".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * Builds the insured list for the active mode. Mode 1 gives one entry from the single form,
     * mode 2 gives one entry per adapter row, and mode 0 gives one entry from the policyHolder
     * array. Any other list_tag yields an empty list.
     */
    private List<ComRelation> getinsuredPerson() {
        List<ComRelation> list = new ArrayList<ComRelation>();
        if (list_tag == 1) {
            ComRelation cr = new ComRelation();
            // Sex is not entered in the form; DateUtility.getSex works it out from the card-number
            // text, and the card type is turned into a code by getInsuSting.gettypeCode from its
            // display label.
            String str_sex = DateUtility.getSex(cardnumber.getText().toString());
            String str_typecode = getInsuSting.gettypeCode(type.getText()
                    .toString());
            cr.setName(name.getText().toString());
            cr.setEgname(EnglishName.getText().toString());
            cr.setIdcardtype(str_typecode);
            cr.setIdcardnumber(cardnumber.getText().toString());
            cr.setEmail("");
            cr.setBirdata(birthdata.getText().toString());
            cr.setSex(str_sex);
            list.add(cr);
        } else if (list_tag == 2) {
            list.addAll(adapter.getinsureddata());
        } else if (list_tag == 0) {
            // policyHolder slots are read by position: 0 name, 1 phone, 2 card type, 3 card
            // number, 4 email, 5 birth date and 6 sex, as the setters show.
            ComRelation cr = new ComRelation();
            cr.setName(policyHolder[0]);
            cr.setPhone(policyHolder[1]);
            cr.setIdcardtype(policyHolder[2]);
            cr.setIdcardnumber(policyHolder[3]);
            cr.setEmail(policyHolder[4]);
            cr.setBirdata(policyHolder[5]);
            cr.setSex(policyHolder[6]);
            list.add(cr);
        }
        return list;
    }

    /**
     * Owns one inflated view per insured person and hands the same view back from getView. Typed
     * text therefore lives in the views themselves, and reading or filling data means looking up
     * child views in viewList.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * The adapter's only data: position n in the list is row n, and getCount returns its size.
         */
        private ArrayList<View> viewList = new ArrayList<View>();
        private LayoutInflater inflater;
        /**
         * Number shown in the next row's heading; it starts at 1 and is reset and recounted when a
         * row is removed.
         */
        private int insexvalue = 1;

        MyAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView();
        }

        public View addView() {
            // Inflated without a parent because the ListView attaches the view when getView
            // returns it.
            View v = inflater.inflate(R.layout.insuered_list_adapter, null);
            TextView value = (TextView) v.findViewById(R.id.tv_insuvalue);
            value.setText("第" + insexvalue++ + "位被保险人");
            viewList.add(v);
            return v;
        }

        public void removeView(int position) {
            // Positions past the end are ignored; removal shifts later rows down by one.
            if (position < viewList.size()) {
                viewList.remove(position);
            }
        }

        /**
         * Copies the values last taken from a relation result into row position. Every field in
         * the row is overwritten.
         */
        public void setData(int position) {
            // Reads the activity's staging fields, so onActivityResult fills them before calling;
            // a relation without an English name or birth date writes whatever the getter
            // returned.
            View v = viewList.get(position);
            EditText name = (EditText) v.findViewById(R.id.ed_insuered_name_ada);
            EditText EnglishName = (EditText) v.findViewById(R.id.ed_insuered_egname_ada);
            EditText cardnumber = (EditText) v.findViewById(R.id.edidcard_insuered_ada);
            TextView type = (TextView) v.findViewById(R.id.insuered_card_type_ada);
            TextView birthdata = (TextView) v.findViewById(R.id.birdata_insuered_ada);
            name.setText(strname);
            EnglishName.setText(strEnglishName);
            cardnumber.setText(strcardnumber);
            type.setText(strtype);
            birthdata.setText(strbirthdata);
            birthdata.setTextColor(getResources().getColor(
                    R.color.black));
        }

        public List<ComRelation> getinsureddata() {
            List<ComRelation> list = new ArrayList<ComRelation>();
            // One ComRelation per row in list order. The single-form-only fields email and phone
            // are set to empty strings because the rows have no inputs for them.
            for (int i = 0; i < viewList.size(); i++) {
                View v = viewList.get(i);
                ComRelation cr = new ComRelation();
                EditText name = (EditText) v.findViewById(R.id.ed_insuered_name_ada);
                EditText EnglishName = (EditText) v.findViewById(R.id.ed_insuered_egname_ada);
                EditText cardnumber = (EditText) v.findViewById(R.id.edidcard_insuered_ada);
                TextView type = (TextView) v.findViewById(R.id.insuered_card_type_ada);
                TextView birthdata = (TextView) v.findViewById(R.id.birdata_insuered_ada);
                // Sex and card-type code are derived the same way as in mode 1 of
                // getinsuredPerson.
                String str_sex = DateUtility.getSex(cardnumber.getText().toString());
                String str_typecode = getInsuSting.gettypeCode(type.getText().toString());
                cr.setName(name.getText().toString());
                cr.setEgname(EnglishName.getText().toString());
                cr.setIdcardtype(str_typecode);
                cr.setIdcardnumber(cardnumber.getText().toString());
                cr.setEmail("");
                cr.setSex(str_sex);
                cr.setPhone("");
                cr.setBirdata(birthdata.getText().toString());
                list.add(cr);
            }
            return list;
        }

        public void ensureNext() {
            // Card numbers of the rows checked so far, used for the duplicate check after the
            // loop.
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < viewList.size(); i++) {
                View v = viewList.get(i);
                EditText name = (EditText) v.findViewById(R.id.ed_insuered_name_ada);
                EditText EnglishName = (EditText) v.findViewById(R.id.ed_insuered_egname_ada);
                EditText cardnumber = (EditText) v.findViewById(R.id.edidcard_insuered_ada);
                TextView type = (TextView) v.findViewById(R.id.insuered_card_type_ada);
                TextView birthdata = (TextView) v.findViewById(R.id.birdata_insuered_ada);
                String str_name = name.getText().toString();
                String str_egname = EnglishName.getText().toString();
                String str_type = type.getText().toString();
                String str_idnumber = cardnumber.getText().toString();
                String str_birdata = birthdata.getText().toString();
                list.add(str_idnumber);
                // Same checks and order as submitNext, applied row by row. The first failing row
                // ends the whole action, and the toast does not say which row failed.
                if (TextUtils.isEmpty(str_name)) {
                    ToastUtil.showMessage(InsueredInfoActivity.this, "请输入投保人姓名！");
                    return;
                } else if (TextUtils.isEmpty(str_egname)) {
                    ToastUtil.showMessage(InsueredInfoActivity.this, "请输入你的英文名！");
                    return;
                } else if (TextUtils.isEmpty(str_type)) {
                    ToastUtil.showMessage(InsueredInfoActivity.this, "请选择证件类型！");
                    return;
                } else if (!RegexUtil.idCardNumber(str_idnumber)
                        && "居民身份证".equals(str_type)) {
                    ToastUtil.showMessage(InsueredInfoActivity.this, "证件号码格式不正确！");
                    return;
                } else if (TextUtils.isEmpty(str_idnumber)) {
                    ToastUtil.showMessage(InsueredInfoActivity.this, "请填写证件号码！");
                    return;
                } else if (str_birdata.equals("点击选择出生日期")) {
                    ToastUtil.showMessage(InsueredInfoActivity.this, "请选择出生日期！");
                    return;
                } else {
                    int month = DateUtility.getGapCount(str_birdata,
                            DateUtility.getCurrentDateToString()) / 30;
                    if (month < minage || month > maxage) {
                        ToastUtil.showMessage(InsueredInfoActivity.this, "您的年龄不符合条件！");
                        return;
                    }
                }

            }
            // Runs only after every row passed. Every pair is compared once by exact string match,
            // so 50 rows cost 1225 comparisons, and numbers differing only in letter case or
            // spaces are not caught.
            if (list.size() != 1) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = i + 1; j < list.size(); j++) {
                        if (list.get(i).equals(list.get(j))) {
                            ToastUtil.showMessage(InsueredInfoActivity.this, "不能有重复的投保人！");
                            return;
                        }
                    }
                }
            }


            Intent intent = new Intent(InsueredInfoActivity.this,
                    OtherInsuInfoActivity.class);
            intent.putExtra("product", product);
            intent.putExtra("policyHolder", policyHolder);
            intent.putExtra("insuredPerson",
                    (Serializable) getinsuredPerson());
            intent.putExtra("discount", discount);
            // Tells the next screen how many insured people were sent; it equals the size of the
            // list from getinsureddata.
            intent.putExtra("insuervalue", viewList.size());
            if (is_free) {
                intent.putExtra("is_free", 0);
                intent.putExtra("day_num", day_num);
                intent.putExtra("quota", quota);
            }
            startActivity(intent);
        }

        public void setType(int position) {
            // Clears the row's card number along with the type change, matching what the dialog
            // does to the single form.
            View v = viewList.get(position);
            TextView type = (TextView) v
                    .findViewById(R.id.insuered_card_type_ada);
            EditText cardnumber = (EditText) v
                    .findViewById(R.id.edidcard_insuered_ada);
            cardnumber.setText("");
            type.setText(strtype);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects exist; callers get row data through getinsureddata instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setdata(int position) {
            // Only the birth-date label of the row is touched; the single form is updated
            // separately by the date callback.
            View v = viewList.get(position);
            TextView type = (TextView) v
                    .findViewById(R.id.birdata_insuered_ada);
            type.setText(strbirthdata);
            type.setTextColor(getResources().getColor(
                    R.color.black));
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // convertView is ignored and the stored row is returned, so a row scrolled off and
            // back keeps its typed text.
            View v = viewList.get(position);
            TextView tv_add = (TextView) v
                    .findViewById(R.id.add_insuered_adapter);
            TextView tv_remove = (TextView) v
                    .findViewById(R.id.cut_insuered_adapter);
            ImageView com = (ImageView) v
                    .findViewById(R.id.ima_insuer_relation2);
            RelativeLayout nameh = (RelativeLayout) v
                    .findViewById(R.id.image_hint_name_ed1);
            RelativeLayout egnameh = (RelativeLayout) v
                    .findViewById(R.id.image_hint_egname_ed1);
            RelativeLayout cardh = (RelativeLayout) v
                    .findViewById(R.id.image_hint_card_ed1);
            RelativeLayout rel_type = (RelativeLayout) v
                    .findViewById(R.id.rel_insueredtype_ada);
            RelativeLayout birdata = (RelativeLayout) v
                    .findViewById(R.id.rel_birdata_ed_ada);
            EditText text = (EditText) v
                    .findViewById(R.id.ed_insuered_name_ada);

            // Listeners are attached again on every getView and capture position. After a removal,
            // notifyDataSetChanged makes the list call getView again, so the captured positions
            // match the shifted rows.
            tv_add.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // More than 49 existing rows means 50 are already present, so the cap is 50
                    // rows.
                    if (viewList.size() > 49) {
                        showdialoghint("多名被保险人最多支持50位！");
                    } else {
                        addView();
                        notifyDataSetChanged();
                    }
                }
            });
            tv_remove.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The last row cannot be removed, so mode 2 always has at least one row to
                    // validate and send.
                    if (viewList.size() == 1) {
                        ToastUtil.showMessage(InsueredInfoActivity.this, "至少保留一个！");
                    } else {
                        // The remaining rows are renumbered in order and the counter follows, so
                        // the next row added takes the next number.
                        removeView(position);
                        insexvalue = 1;
                        for (View row : viewList) {
                            ((TextView) row.findViewById(R.id.tv_insuvalue))
                                    .setText("第" + insexvalue++ + "位被保险人");
                        }
                        notifyDataSetChanged();
                    }

                }
            });

            rel_type.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting index before opening the shared dialog makes its callback write into
                    // this row through setType.
                    index = position;
                    showdialog(TYPE);
                }
            });
            birdata.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    index = position;
                    setDate();
                }
            });
            com.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    index = position;
                    // The result arrives in onActivityResult, which copies it into the row at
                    // index and also into the single form.
                    Intent intent = new Intent(InsueredInfoActivity.this, CommonRelationActivity.class);
                    startActivityForResult(intent, 104);
                }
            });

            nameh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showdialoghint(getResources()
                            .getString(R.string.name_tips));
                }
            });
            egnameh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showdialoghint(getResources().getString(R.string.PY_tips));
                }
            });
            cardh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showdialoghint(getResources().getString(
                            R.string.idcard_tips));
                }
            });
            return v;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked and the request code 104 is not, so any activity
        // returning 107 is treated as a relation pick.
        if (resultCode == 107) {
            // The relation arrives as a Serializable extra named comlist; the card type and sex
            // are turned back into display text with getInsuSting before being shown.
            ComRelation cr = (ComRelation) data.getSerializableExtra("comlist");
            strname = cr.getName();
            strEnglishName = cr.getEgname();
            strtype = getInsuSting.gettype(cr.getIdcardtype());
            strcardnumber = cr.getIdcardnumber();
            strbirthdata = cr.getBirdata();
            strsex = getInsuSting.getsex(cr.getSex());
            strphone = cr.getPhone();
            name.setText(strname);
            EnglishName.setText(strEnglishName);
            type.setText(strtype);
            cardnumber.setText(strcardnumber);
            birthdata.setText(strbirthdata);
            birthdata.setTextColor(getResources().getColor(R.color.black));

            // Copies the staged values into the row at index as well, so the same relation lands
            // in the single form and in one row.
            adapter.setData(index);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is shown to the gesture detector first, and the normal dispatch result is
        // returned, so gesture detection never consumes events meant for the views.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
