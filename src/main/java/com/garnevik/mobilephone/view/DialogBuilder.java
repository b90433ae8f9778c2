/*
 * Collects dialog options through chained setters and builds a custom-styled AlertDialog from
 * them. The first show() creates MaterialDialogView, which creates and shows the AlertDialog,
 * swaps in its own layout, and applies every stored option. Once that holder exists, setTitle,
 * setMessage, setView, setLayoutRes and setCancelable also push their value straight to the live
 * views. setCanceledOnTouchOutside pushes to the dialog once it exists. Button texts, listeners
 * and the ordinary style are read only while the holder is being built. Later show() calls show
 * the same dialog again instead of building a new one.
 */
package com.garnevik.mobilephone.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appcore.R;

public class DialogBuilder {

	 private Context context; 

	public DialogBuilder(Context context) { 
		this.context = context; 
	} 

	public interface DialogClickListener {
		public void onClick(View v);
	}

	// positive alert button
	private Button positiveBtn;
	/**
	 * Buttons used when ordinaryStyle is true; the plain positiveBtn and negativeBtn belong to the
	 * other button row.
	 */
	private Button positiveBtnOrdinary;
	private String positiveText;
	/**
	 * -1 means no string resource was chosen; the holder checks against -1 before using it.
	 */
	private int positiveTextRes = -1;
	DialogClickListener positiveListener;


	// negative alert button
	private Button negativeBtn;
	private Button negativeBtnOrdinary;
    private String negativeText;
    private int negativeTextRes = -1;
    DialogClickListener negativeListener;

    // title
    private CharSequence title;
    /**
     * 0 means no title resource; the title is hidden only when this is 0 and title is null.
     */
    private int titleRes;


    // message
    private CharSequence message;
    private int messageRes;


    // extended view
    private View customView;
    private boolean ordinaryStyle;


    // controls
    private AlertDialog dialog;
    private MaterialDialogView holder;


    // misc
    private boolean shown = false;
    private boolean cancelable;
    /**
     * Boxed so null can mean "not chosen", in which case outside touches follow cancelable.
     */
    private Boolean canceledOnTouchOutside;
    private int backgroundRes = -1;
    private Drawable background;
    private View contentView;
    private int customLayoutRes;
    
    private DialogInterface.OnDismissListener dismissListener;

	/*
	 * Build Material Alert Dialog
	 */

	public void show() {
		// Only the first call builds the holder, and that build shows the dialog itself; later
		// calls show the dialog built then.
		if (shown) {
			dialog.show();
		} else {
			holder = new MaterialDialogView();
		}
		shown = true;
	}
	
	/**
	 * setView and setLayoutRes each clear the other's value, so the last one called decides the
	 * content.
	 */
	public DialogBuilder setView(View v) {
        contentView = v;
        customLayoutRes = 0;
        if(holder != null)
        	holder.setContent(contentView);
        return this;
    }

    public DialogBuilder setLayoutRes(int contentLayoutRes){
        customLayoutRes = contentLayoutRes;
        contentView = null;
        if(null != holder)
        	holder.setContentLayout(contentLayoutRes);
        return this;
    }
    
    /**
     * Needs show() to have run first, since dialog is only created inside the holder's
     * constructor.
     */
    public void dismiss() {
        dialog.dismiss();
    }
    
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
	
    /*
	 * Template options with Chaining functionality
	 */

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        if(holder != null)
        	holder.setTitle(this.title);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message){
        this.message = message;
        if(holder != null)
            holder.setMessage(this.message);
        return this;
    }
    
	/**
	 * Stored only; if the dialog is already built, the new text and listener do not reach the
	 * shown buttons.
	 */
	public DialogBuilder setPositiveButton(String text, DialogClickListener listener){
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }
    
	public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if(null != holder)
            holder.setCancelable(this.cancelable);
        return this;
    }
    
	public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if(null != dialog)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }
    
	/**
	 * Read once while the holder is built, so it must be called before the first show().
	 */
	public DialogBuilder setOrdinaryStyle(boolean isOrdinary) {
		this.ordinaryStyle = isOrdinary;
		return this;
	}
    
    /*
	 * Util for empty strings
	 */
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
    
    private class MaterialDialogView{
    	private TextView titleView;
        private TextView messageView;
        private ViewGroup contentRoot;
        private Window window;
        private LinearLayout buttonLayout;
        private LinearLayout buttonLayoutOrdinary;
        private ImageView lineImage;
        
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private MaterialDialogView() {
			dialog = new AlertDialog.Builder(context).create();
		    dialog.show();
            
            // Clearing these flags lets views inside the dialog take focus and open the soft
            // keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            
			//Get a reference to the dialog window
			window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            View v = LayoutInflater.from(context).inflate(R.layout.dialog_layout_material_dialog, null);
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
		    // Set the background Drawable
		    window.setBackgroundDrawableResource(R.drawable.dialog_material_dialog_window);
		    
		    // Replaces the window's content with the custom layout; all view lookups below search
		    // this layout.
		    window.setContentView(v);
		    
		    //Get a reference to the views
		    titleView = (TextView) window.findViewById(R.id.title);
		    messageView = (TextView) window.findViewById(R.id.message);
		    buttonLayoutOrdinary = (LinearLayout) window.findViewById(R.id.buttonLayout_ordinary);
		    buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		    // The style picks which button row is used: ordinary shows the row with a divider line
		    // and a centred title and hides the other row.
		    if(ordinaryStyle) {
		    	titleView.setGravity(Gravity.CENTER);
		    	positiveBtnOrdinary = (Button) buttonLayoutOrdinary.findViewById(R.id.btn_p_ordinary);
		    	negativeBtnOrdinary = (Button) buttonLayoutOrdinary.findViewById(R.id.btn_n_ordinary);
		    	lineImage = (ImageView) buttonLayoutOrdinary.findViewById(R.id.img_line);
		    	buttonLayoutOrdinary.setVisibility(View.VISIBLE);
		    	buttonLayout.setVisibility(View.GONE);
		    } else {
		    	positiveBtn = (Button) buttonLayout.findViewById(R.id.btn_p);
			    negativeBtn = (Button) buttonLayout.findViewById(R.id.btn_n);
		    }
		    contentRoot = (ViewGroup) window.findViewById(R.id.message_content_root);

		    if(customView != null){
		        LinearLayout customPanel = (LinearLayout) window.findViewById(R.id.contentView);
		        customPanel.removeAllViews();
		        customPanel.addView(customView);
		    }
		    
		    //Set the title / message if set
		    if (titleRes != 0) {
		        // The resource title is applied first and the text title after it, so when both
		        // are set the text wins; the message below follows the same order.
		        setTitle(titleRes);
		    }
		    if (title != null) {
		        setTitle(title);
		    }
		    if (title == null && titleRes == 0) {
		        titleView.setVisibility(View.GONE);
		    }
		    if (messageRes != 0) {
		        setMessage(messageRes);
		    }
		    if (message != null) {
		        setMessage(message);
		    }

		    // Set the positive buttons
		    if (positiveTextRes != -1) {
		    	if(ordinaryStyle) {
		    		positiveBtnOrdinary.setVisibility(View.VISIBLE);
		    		positiveBtnOrdinary.setText(positiveTextRes);
		    		positiveBtnOrdinary.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				// The caller's listener runs before the dialog closes, and it must not
		    				// be null once a text is given; isShowing guards against a listener
		    				// that has already dismissed it.
		    				positiveListener.onClick(v);
		    				if(isShowing())
		    					dismiss();
		    			}
		    		});

		    		if (isLollipop()) {
		    			positiveBtnOrdinary.setElevation(0f);
		    		}
		    	} else {
		    		positiveBtn.setVisibility(View.VISIBLE);
		    		positiveBtn.setText(positiveTextRes);
		    		positiveBtn.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				positiveListener.onClick(v);
		    				if(isShowing())
		    					dismiss();
		    			}
		    		});

		    		if (isLollipop()) {
		    			positiveBtn.setElevation(0f);
		    		}
		    	}
		    }
		    if (negativeTextRes != -1) {
		    	if(ordinaryStyle) {
		    		negativeBtnOrdinary.setVisibility(View.VISIBLE);
		    		negativeBtnOrdinary.setText(negativeTextRes);
		    		negativeBtnOrdinary.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				negativeListener.onClick(v);
		    				if(isShowing())
		    					dismiss();
		    			}
		    		});
		    		if (isLollipop()) {
		    			negativeBtnOrdinary.setElevation(0f);
		    		}
		    	} else {
		    		negativeBtn.setVisibility(View.VISIBLE);
			        negativeBtn.setText(negativeTextRes);
			        negativeBtn.setOnClickListener(new View.OnClickListener() {
		        		@Override
		        		public void onClick(View v) {
		        			negativeListener.onClick(v);
		        			if(isShowing())
		        				dismiss();
		        		}
		        	});
			        if (isLollipop()) {
			        	negativeBtn.setElevation(0f);
			        }
		    	}
		    }
		    if (!isNullOrEmpty(positiveText)) {
		    	if(ordinaryStyle) {
		    		positiveBtnOrdinary.setVisibility(View.VISIBLE);
					positiveBtnOrdinary.setText(positiveText);
					positiveBtnOrdinary.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveListener.onClick(v);
							if(isShowing())
		        				dismiss();
						}
					});
					if (isLollipop()) {
						positiveBtnOrdinary.setElevation(0f);
					}
		    	} else {
		    		positiveBtn.setVisibility(View.VISIBLE);
		    		positiveBtn.setText(positiveText);
		    		positiveBtn.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				positiveListener.onClick(v);
		    				if(isShowing())
		        				dismiss();
		    			}
		    		});

		    		if (isLollipop()) {
		    			positiveBtn.setElevation(0f);
		    		}
		    	}
		    }
		    if (!isNullOrEmpty(negativeText)) {
		    	if(ordinaryStyle) {
		    		negativeBtnOrdinary.setVisibility(View.VISIBLE);
			        negativeBtnOrdinary.setText(negativeText);
			        negativeBtnOrdinary.setOnClickListener(new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
			        		negativeListener.onClick(v);
			        		if(isShowing())
		        				dismiss();
			        	}
			        });
			        if (isLollipop()) {
			        	negativeBtnOrdinary.setElevation(0f);
			        }
		    	} else {
		    		negativeBtn.setVisibility(View.VISIBLE);
			        negativeBtn.setText(negativeText);
			        negativeBtn.setOnClickListener(new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
			        		negativeListener.onClick(v);
			        		if(isShowing())
		        				dismiss();
			        	}
			        });
			        if (isLollipop()) {
			        	negativeBtn.setElevation(0f);
			        }
		    	}
		    }

		    // Hide the buttons that have no text set
		    if (isNullOrEmpty(positiveText) && positiveTextRes == -1) {
		    	if(ordinaryStyle) {
		    		positiveBtnOrdinary.setVisibility(View.GONE);
		    		lineImage.setVisibility(View.GONE);
		    	} else {
		    		positiveBtn.setVisibility(View.GONE);
		    	}
		    }
		    if (isNullOrEmpty(negativeText) && negativeTextRes == -1) {
		    	if(ordinaryStyle) {
		    		negativeBtnOrdinary.setVisibility(View.GONE);
		    		lineImage.setVisibility(View.GONE);
		    	} else {
		    		negativeBtn.setVisibility(View.GONE);
		    	}
		    }

		    // Set background resource if set
		    if (backgroundRes != -1) {
		        // The resource background is set first and a Drawable after it, so the Drawable
		        // wins when both are given.
		        LinearLayout material_background = (LinearLayout)window.findViewById(R.id.material_background);
		        material_background.setBackgroundResource(backgroundRes);
		    }
		    if (background != null) {
		        LinearLayout material_background = (LinearLayout)window.findViewById(R.id.material_background);
		        material_background.setBackground(background);
		    }

		    // A content view takes precedence over a layout resource; only one can be set through
		    // setView or setLayoutRes anyway.
		    if ( contentView != null )
		        setContent(contentView);
		    else {
		        if ( customLayoutRes != 0 )
		            setContentLayout(customLayoutRes);
		    }

		    // One flag controls both the back key and touches outside the dialog, unless
		    // setCanceledOnTouchOutside chose the outside touches apart.
		    dialog.setCanceledOnTouchOutside(cancelable);
		    dialog.setCancelable(cancelable);
		    if(canceledOnTouchOutside != null)
		    	dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		    
		    if(dismissListener != null) {
		    	dialog.setOnDismissListener(dismissListener);
		    }
        }

		/**
		 * Unlike setMessage, this does not check titleView for null and leaves its visibility as
		 * it is.
		 */
		public void setTitle(int titleRes) {
			titleView.setText(titleRes);
		}
		
		public void setTitle(CharSequence title) {
			titleView.setText(title);
		}
		
		/**
		 * Makes the message visible only when one is set, so otherwise the layout's default
		 * visibility stays.
		 */
		public void setMessage(int messageRes) {
			if(messageView != null) {
				messageView.setText(messageRes);
				messageView.setVisibility(View.VISIBLE);
			}
		}
		
		public void setMessage(CharSequence message) {
			if(messageView != null) {
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Fills the content panel with v at full width and height. Layout params are set before
		 * measureListView, which reads and changes them. Direct AutoCompleteTextView children of
		 * the panel then get focus.
		 */
		public void setContent(View v) {
			ViewGroup.LayoutParams layoutParams =
	                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                        		 ViewGroup.LayoutParams.MATCH_PARENT);
	        v.setLayoutParams(layoutParams);
	        if (v instanceof ListView){
	            measureListView((ListView) v);
	        }
	        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.message_content_view);
	        if(contentPanel!=null){
	            contentPanel.removeAllViews();
	            contentPanel.addView(v);
	        }
			for (int i=0;i<(contentPanel != null ? contentPanel.getChildCount() : 0);i++){
				if (contentPanel.getChildAt(i) instanceof AutoCompleteTextView){
					AutoCompleteTextView textview = (AutoCompleteTextView) contentPanel.getChildAt(i);
					textview.setFocusable(true);
					textview.requestFocus();
					textview.setFocusableInTouchMode(true);
				}
			}
		}
		
		/**
		 * Inflates the layout straight into contentRoot, replacing what was there; this is a
		 * different container from the one setContent fills.
		 */
		public void setContentLayout(int layout) {
			contentRoot.removeAllViews();
	        LayoutInflater.from(contentRoot.getContext()).inflate(layout, contentRoot);
		}
		
		public void setCancelable(boolean cancelable){
	        dialog.setCanceledOnTouchOutside(cancelable);
	        dialog.setCancelable(cancelable);
	    }
		
    }
    
    /**
     * Sets the list's height to the total height of all its rows, so the dialog shows every row at
     * once. Each row is built from the adapter and measured with unspecified size. Example: three
     * 40px rows with a 2px divider give 120 + 2×2 = 124px. A list with no adapter is left as it
     * is.
     */
    private void measureListView(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
    }
}
