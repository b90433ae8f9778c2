/*
 * Custom title bar that inflates its own layout. The layout holds left and right buttons, a title,
 * a pair of segmented tabs and a text field, and the class offers setters, getters and show/hide
 * methods for them. Clicks on both buttons and both tabs go through onClick to a single
 * ActionBarItemListener, which tells them apart by the clicked view. Only the two-argument
 * constructor, used when the view is declared in XML, inflates the layout and finds the children.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcore.R;

public class ActionBarView extends RelativeLayout implements View.OnClickListener {
	private ActionBarItemListener listener;
	private RelativeLayout rightButton;
	private RelativeLayout leftButton;
	private ImageView rightImage;
	private TextView rightTextView;
	private ImageView leftImage;
	private TextView leftTextView;
	private TextView titleText;
	private EditText numEditText;
	private RadioGroup titleSegmented;
	private RadioButton leftTab, rightTab;
	private View rootView;

	/**
	 * Leaves the layout uninflated and every child field null; the other methods need an instance
	 * built with the two-argument constructor.
	 */
	public ActionBarView(Context context) {
		super(context);
	}

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = 
		        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view passed as root, the layout's views are attached here and inflate returns
		// this view, so rootView is the bar itself.
		rootView=inflater.inflate(R.layout.action_bar, this);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);
		// The two buttons and the two tabs all use this view as their click listener.
		rightButton.setOnClickListener(this);
		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		leftButton.setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.right_imge);
		rightTextView=(TextView) findViewById(R.id.right_textview);
		leftImage = (ImageView) findViewById(R.id.left_image);
		leftTextView=(TextView) findViewById(R.id.left_textview);
		titleText = (TextView) findViewById(R.id.title_text);
		numEditText=(EditText) findViewById(R.id.num_edittext);
		titleSegmented=(RadioGroup) findViewById(R.id.title_segmented);
		leftTab=(RadioButton)findViewById(R.id.title_left_tab);
		leftTab.setOnClickListener(this);
		rightTab=(RadioButton)findViewById(R.id.title_right_tab);
		rightTab.setOnClickListener(this);
	}
	/**
	 * 使标题按钮使左A  右B形式显示
	 */
	public void showSegmentedTabs() {
		// Selects the left tab on every call, then swaps the plain title for the tabs.
		titleSegmented.check(leftTab.getId());
		// Only GONE is changed, so a group set to INVISIBLE elsewhere stays hidden.
		if (titleSegmented.getVisibility() == View.GONE) {
			titleSegmented.setVisibility(View.VISIBLE);
		}
		hideTitle();
	}
	public void setLeftSegmnetedTabName(String name){
		// Null or empty names are ignored, so the layout's existing text stays.
		if(!TextUtils.isEmpty(name))
			leftTab.setText(name);
	}
	public void setRightSeSegmnetedTabName(String name){
		if(!TextUtils.isEmpty(name))
			rightTab.setText(name);
	}
	public RadioButton getRightSeSegmneted(){
		return rightTab;
	}
	/**
	 * 修改背景色，传0表示设置默认背景，传1表示设置背景透明，其他值表示设置背景为该资源文件
	 * @param resId
	 */
	public void setBackgrounColor(int resId){
		// 0 and 1 are reserved as flags, so a resource id equal to either cannot be applied. Any
		// other value, such as a color or drawable id, goes straight to setBackgroundResource.
		if(resId==0)
			rootView.setBackgroundResource(R.color.top_bg_new);
		else if(resId==1){
			rootView.setBackgroundResource(R.color.transparent);
		}else
			rootView.setBackgroundResource(resId);
	}
	/**
	 * 隐藏右边按钮
	 */
	public void hideRightButton(){
		// The hide and show methods only switch between VISIBLE and GONE; a view set to INVISIBLE
		// elsewhere is left as it is.
		if(rightButton.getVisibility()==View.VISIBLE)
			rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * 显示右边按钮
	 */
	public void showRightButton(){
		if(rightButton.getVisibility()==View.GONE)
			rightButton.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏左边按钮
	 */
	public void hideLeftButton(){
		if(leftButton.getVisibility()==View.VISIBLE)
			leftButton.setVisibility(View.GONE);
	}
	/**
	 * 显示左边按钮
	 */
	public void showLeftButton(){
		if(leftButton.getVisibility()==View.GONE)
			leftButton.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏标题
	 */
	public void hideTitle(){
		if(titleText.getVisibility()==View.VISIBLE)
		titleText.setVisibility(View.GONE);
	}
	/**
	 * 显示标题
	 */
	public void showTitle(){
		if(titleText.getVisibility()==View.GONE)
			titleText.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置右边的图片
	 * @param image
	 */
	public void setRightImge(int image){
		rightImage.setImageResource(image);
	}
	/**
	 * 设置左边的图片
	 * @param image
	 */
	public void setLeftImage(int image){
		leftImage.setImageResource(image);
	}
	/**
	 * 设置左边的文本
	 * @param text
	 */
	public void setLeftTextview(String text){
		// Unlike setRightTextView, this applies null or empty text as given.
		leftTextView.setText(text);
	}
	/**
	 * 设置title文本
	 * @param title
	 */
	public void setTitle(String title){
		titleText.setText(title);
	}
	public EditText getTitleEditText(){
		return numEditText;
	}
	public TextView getActionBarTitle(){
		return titleText;
	}
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnActionBarClickListener(ActionBarItemListener listener) {
		this.listener = listener;
	}
	/**设置右边的文本textview
	 * @param text
	 */
	public void setRightTextView(String text){
		// Null or empty text is ignored, keeping the current text.
		if(!TextUtils.isEmpty(text))
			rightTextView.setText(text);
	}
	/**获取右边的文本textview
	 */
	public String getRightTextView(){
		return rightTextView.getText().toString();
	}
	@Override
	public void onClick(View v) {
		// Without a listener, clicks are ignored. With one, the listener gets the clicked child
		// and can compare its id with the button and tab ids.
		if (listener != null)
			listener.onActionBarItemClicked(v);
	}
	
	public interface ActionBarItemListener {
		public void onActionBarItemClicked(View v);
	}
}
