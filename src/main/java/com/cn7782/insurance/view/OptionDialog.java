/*
 * Builds a popup dialog of option rows from R.layout.popup_option. The manager, ds and chat rows
 * are shown only when is_manager is set. Call setIs_manager first, then builder() to inflate the
 * layout and create the Dialog, then the chained setters that attach click listeners, and finally
 * show(). The setters and show() use fields that builder() assigns. Each setter wraps the caller's
 * listener so the dialog is dismissed right after the listener runs.
 */
package com.cn7782.insurance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cn7782.insurance.R;

public class OptionDialog {

	   private Context context;
	    public Dialog dialog;

	    private LinearLayout lin_manager_view,lin_ds;
	    private LinearLayout ll_layout;
	    private LinearLayout ll_chakan;
	    private LinearLayout lin_huifu;
	    private LinearLayout lin_fuzhi;
	    private LinearLayout lin_youyong;
	    private LinearLayout lin_chat;
	    /**
	     * This is read only inside builder(), so changing it after building leaves the row
	     * visibility as it was.
	     */
	    private boolean is_manager=false;

	    private Display display;

	    public OptionDialog(Context context) {
	        this.context = context;
	        WindowManager windowManager = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
	        // The display width is kept so builder() can size the dialog background.
	        display = windowManager.getDefaultDisplay();
	    }
	    
	    public void setIs_manager(boolean is_manager) {
			this.is_manager = is_manager;
		}

	    public OptionDialog builder() {
	        // 获取Dialog布局
	        View view = LayoutInflater.from(context).inflate(
	                R.layout.popup_option, null);

	        // 获取自定义Dialog布局中的控件
	        lin_manager_view = (LinearLayout) view.findViewById(R.id.ll_seeManager);
	        lin_ds = (LinearLayout) view.findViewById(R.id.ds);
	        lin_chat = (LinearLayout) view.findViewById(R.id.chat_manage);
	        // The three manager-only rows get their visibility here, once per builder() call.
	        if (!is_manager) {
	        	lin_manager_view.setVisibility(View.GONE);
	        	lin_ds.setVisibility(View.GONE);	  
	        	lin_chat.setVisibility(View.GONE);
			}else {
				lin_manager_view.setVisibility(View.VISIBLE);
	        	lin_ds.setVisibility(View.VISIBLE);	 
	        	lin_chat.setVisibility(View.VISIBLE);
			}
	        ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);

	        ll_chakan = (LinearLayout) view.findViewById(R.id.ll_chakan);
	        lin_huifu = (LinearLayout) view.findViewById(R.id.huifu);
	        lin_fuzhi = (LinearLayout) view.findViewById(R.id.fuzhi);
	        lin_youyong = (LinearLayout) view.findViewById(R.id.zan_comcoment);
	        // 定义Dialog布局和参数
	        dialog = new Dialog(context, R.style.Delete_DialogStyle);
	        dialog.setContentView(view);

	        // A touch outside the dialog closes it, and setCancelable can further limit
	        // cancelling.
	        dialog.setCanceledOnTouchOutside(true);
	        int size = context.getResources().getDisplayMetrics().heightPixels;
	       
	        // 调整dialog背景大小
	        ll_layout.setLayoutParams(new FrameLayout.LayoutParams(
	                (int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

	        return this;
	    }

	    public OptionDialog setCancelable(boolean cancel) {
	        dialog.setCancelable(cancel);
	        return this;
	    }

	    /**
	     * The caller's listener runs first and the dialog is dismissed afterwards; the setters
	     * below follow the same pattern.
	     */
	    public OptionDialog setHuifu(final android.view.View.OnClickListener listener) {
	    	lin_huifu.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onClick(arg0);
					dialog.dismiss();
				}
			});
			return this;
		}
	    
	    public OptionDialog setFuzhi(final android.view.View.OnClickListener listener) {
	    	lin_fuzhi.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onClick(arg0);
					dialog.dismiss();
				}
			});
			return this;
		}
	    
	    public OptionDialog setYouyong(final android.view.View.OnClickListener listener) {
	    	lin_youyong.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onClick(arg0);
					dialog.dismiss();
				}
			});
			return this;
		}
	    
	    public OptionDialog setDS(final android.view.View.OnClickListener listener) {
	    	lin_ds.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onClick(arg0);
					dialog.dismiss();
				}
			});
			return this;
		}
	    
	    public OptionDialog setChat(final android.view.View.OnClickListener listener) {
	    	lin_chat.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onClick(arg0);
					dialog.dismiss();
				}
			});
			return this;
		}
	    

	    
	    /**
	     * The listener goes on the ll_seeManager row, which is hidden unless is_manager was set
	     * when building; ll_chakan gets no listener here.
	     */
	    public OptionDialog setChakan(final android.view.View.OnClickListener listener) {
	    	lin_manager_view.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onClick(arg0);
					dialog.dismiss();
				}
			});
			return this;
		}


	    public void show() {
	        dialog.show();
	    }

}
