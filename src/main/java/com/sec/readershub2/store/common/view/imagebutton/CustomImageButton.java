package com.sec.readershub2.store.common.view.imagebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

/**
 * 버튼 클래스. 버튼의 형태는 아이콘, 텍스트, 배경이미지의 조합으로 이루어지며
 * 터치에 따라 각 기능 및 형태가 변경된다.
 */
public class CustomImageButton extends RelativeLayout {

	private ImageView background;
	private ImageView icon;
	private TextView text;

	private Context context;

	private OnClickListener mClickListener;
	private OnTouchListener mTouchListener;

	/** 배경 이미지 */
	private int btnBackground = -1;
	/** 배경 이미지 넓이 */
	private int btnBackgroundWidth = 0;
	/** 배경 이미지 높이 */
	private int btnBackgroundHeight = 0;

	/** 버튼 아이콘 이미지 */
	private int btnIcon = 0;
	/** 버튼 아이콘 이미지 넓이 */
	private int btnIconWidth = 0;
	/** 버튼 아이콘 이미지 높이 */
	private int btnIconHeight = 0;
	/** 버튼 아이콘 이미지 왼쪽 위치 */
	private int btnIconMarginLeft = 0;
	/** 버튼 아이콘 이미지 위쪽 위치 */
	private int btnIconMarginTop = 0;

	/** 텍스트 문자열 */
	private String btnText = "";
	/** 텍스트 글자 크기 */
	private int btnTextSize = 0;
	/** 텍스트 글자 색 */
	private int btnTextColor = Color.BLACK;
	/** 텍스트 넓이 */
	private int btnTextWidth = LayoutParams.WRAP_CONTENT;
	/** 텍스트 높이 */
	private int btnTextHeight = LayoutParams.WRAP_CONTENT;
	/** 텍스트 왼쪽 위치 */
	private int btnTextMarginLeft = 0;
	/** 텍스트 오른쪽 위치 */
	private int btnTextMarginRight = 0;
	/** 텍스트 위쪽 위치 */
	private int btnTextMarginTop = 0;

	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public CustomImageButton(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Attributes are read by index 0 to 15, so the order of attributes declared in
		// R.styleable.custom must match these positions.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.custom);

		// xml에서 설정한 값을 가져옵니다.
		btnBackground = a.getResourceId(0, 0);
		// getLayoutDimension also accepts match_parent and wrap_content, so these sizes may be
		// layout constants rather than pixels.
		btnBackgroundWidth = a.getLayoutDimension(1,
				LayoutParams.WRAP_CONTENT);
		btnBackgroundHeight = a.getLayoutDimension(2,
				LayoutParams.WRAP_CONTENT);

		btnIcon = a.getResourceId(3, 0);
		btnIconWidth = a.getLayoutDimension(4, LayoutParams.WRAP_CONTENT);
		btnIconHeight = a.getLayoutDimension(5, LayoutParams.WRAP_CONTENT);
		btnIconMarginLeft = a.getDimensionPixelSize(6, 0);
		btnIconMarginTop = a.getDimensionPixelSize(7, 0);

		btnText = a.getString(8);
		btnTextSize = a.getDimensionPixelOffset(9, 13);
		btnTextColor = a.getColor(10, Color.BLACK);
		btnTextWidth = a.getLayoutDimension(11, LayoutParams.WRAP_CONTENT);
		btnTextHeight = a.getLayoutDimension(12, LayoutParams.WRAP_CONTENT);
		btnTextMarginLeft = a.getDimensionPixelSize(13, 0);
		btnTextMarginRight = a.getDimensionPixelSize(14, 0);
		btnTextMarginTop = a.getDimensionPixelSize(15, 0);

		// 설정값을 이용해 레이아웃 구성
		initLayout();
	}

	/**
	 * 아이콘, 텍스트, 버튼을 내부에 구성하는 메소드
	 */
	private void initLayout() {
		// context를 통해 XML로 구성한 custom_image_button.xml을 View에 inflate 합니다.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_image_button, this, true);

		// 배경 이미지 설정
		background = (ImageView) findViewById(R.id.iv_background);

		// New params replace any rules set on iv_background in custom_image_button.xml. With the
		// one-argument constructor the fields are still 0, so the background is 0x0 until
		// setBackgroundSize is called.
		RelativeLayout.LayoutParams backgroundParamas = new RelativeLayout.LayoutParams(
				btnBackgroundWidth, btnBackgroundHeight);
		background.setLayoutParams(backgroundParamas);

		// Only the one-argument constructor leaves this at -1. The XML path defaults to 0, which
		// still passes this check.
		if (btnBackground > -1) {
			background.setImageResource(btnBackground);
		}

		// The inner background view takes the clicks. The listener receives the outer button as
		// the source view, not the ImageView.
		background.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClick(CustomImageButton.this);
				}
			}
		});

		background.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mTouchListener != null) {
					mTouchListener.onTouch(CustomImageButton.this, event);
				}
				// Returning false lets the background view go on handling the event, so click
				// detection still fires.
				return false;
			}
		});

		// 아이콘 설정
		setIcon(btnIcon, btnIconWidth, btnIconHeight, btnIconMarginLeft, btnIconMarginTop);

		// 텍스트 설정
		text = (TextView) findViewById(R.id.tv_text);

		text.setText(btnText);
		if (btnTextSize > 0) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize); // pixel으로 사용하기 위해
		}
		text.setTextColor(btnTextColor);

		// 아이콘 왼쪽 여백이 텍스트 왼쪽 여백보다 작을 때만 오른쪽 여백으로 사용
		int maxMarginWidth = 0;
		// The icon's left margin becomes the text's right margin only when it is smaller than the
		// text's left margin. With icon 10 and text 40 the right margin is 10; with icon 40 and
		// text 10 it is 0.
		if (btnIconMarginLeft < btnTextMarginLeft) {
			maxMarginWidth = btnIconMarginLeft;
		}

		setTextLayoutParams(btnTextWidth, btnTextHeight, btnTextMarginLeft,
				btnTextMarginTop, maxMarginWidth, 0);
	}

	/**
	 * 문자열을 설정하기 위한 메소드 구현.
	 * 
	 * @param cs
	 *            : 텍스트 내용
	 */
	public void setText(CharSequence cs) {
		text.setText(cs);
	}

	/**
	 * 문자열을 설정하기 위한 메소드 구현.
	 * 
	 * @param cs
	 *            : 텍스트 리소스 id
	 */
	public void setText(int cs) {
		text.setText(cs);
	}

	/**
	 * 문자열을 설정하기 위한 메소드 구현.
	 * 
	 * @param cs
	 *            : 텍스트 내용
	 */
	public void setText(CharSequence cs, TextView.BufferType t) {
		text.setText(cs, t);
	}

	/**
	 * 문자열을 설정하기 위한 메소드 구현.
	 * 
	 * @param cs
	 *            : 텍스트 리소스 id
	 */
	public void setText(int cs, TextView.BufferType t) {
		text.setText(cs, t);
	}

	/**
	 * 문자열을 설정하기 위한 메소드 구현.
	 * 
	 * @param text
	 *            : 텍스트 내용
	 */
	public void setText(char[] text, int start, int len) {
		this.text.setText(text, start, len);
	}

	/**
	 * 설정된 버튼의 텍스트를 가져옵니다.
	 * 
	 * @return : 버튼의 텍스트
	 */
	public CharSequence getText() {
		return text.getText();
	}

	/**
	 * 텍스트 사이즈를 설정합니다.
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		// This takes dip, while the XML size is applied in pixels.
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * 텍스트의 색상을 설정합니다.
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	/**
	 * 텍스트에 Shadow를 설정합니다.
	 * 
	 * @param radius
	 * @param dx
	 * @param dy
	 * @param color
	 */
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		text.setShadowLayer(radius, dx, dy, color);
	}

	/**
	 * 텍스트의 Layout을 설정합니다.
	 */
	public void setTextLayoutParams(int width, int height, int left, int top,
			int right, int bottom) {
		// The cast holds only while tv_text's parent is a RelativeLayout.
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text
				.getLayoutParams();

		textParams.width = width;
		textParams.height = height;
		textParams.leftMargin = left;
		textParams.topMargin = top;
		textParams.rightMargin = right;
		textParams.bottomMargin = bottom;
		// A positive right margin from XML always overrides the right argument.
		if (btnTextMarginRight > 0) {
			textParams.rightMargin = btnTextMarginRight;
		}
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);

		text.setLayoutParams(textParams);
	}

	/**
	 * 아이콘 이미지를 설정하기 위한 메소드 구현.
	 * 
	 * @param iconResource
	 *            : 아이콘 이미지 id
	 */
	public void setIcon(int iconResource) {
		// This changes only the image; the current size and margins stay as they are.
		icon = (ImageView) findViewById(R.id.iv_icon);
		icon.setImageResource(iconResource);
	}

	/**
	 * 아이콘 이미지를 설정하기 위한 메소드 구현.
	 * 
	 * @param iconResource
	 *            : 아이콘 이미지 id
	 */
	public void setIcon(int iconResource, int iconWidth, int iconHeight,
			int marginLeft, int marginTop) {
		icon = (ImageView) findViewById(R.id.iv_icon);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				iconWidth, iconHeight);
		iconParams.leftMargin = marginLeft;
		iconParams.topMargin = marginTop;
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(iconParams);
		icon.setImageResource(iconResource);
	}

	/**
	 * 애니메이션 되는 이미지를 설정하기 위한 메소드 구현.
	 * 
	 * @param iconResource
	 *            : 아이콘 이미지 id
	 */
	public void setAnimationIcon(int[] iconResource) {
	}

	/**
	 * 배경 이미지 크기를 설정하기 위한 메소드 구현.
	 * 
	 * @param width
	 *            : 배경 이미지 넓이
	 * @param height
	 *            : 배경 이미지 높이
	 */
	public void setBackgroundSize(int width, int height) {
		RelativeLayout.LayoutParams backgroundParamas = new RelativeLayout.LayoutParams(
				width, height);
		background.setLayoutParams(backgroundParamas);
	}

	/**
	 * 배경 이미지를 설정하기 위한 메소드 구현.
	 * 
	 * @param backgroundResourceId
	 *            : 배경 이미지 id
	 */
	@Override
	public void setBackgroundResource(int backgroundResourceId) {
		// This sets the image of the inner view, not this layout's own background drawable.
		background.setImageResource(backgroundResourceId);
	}

	/**
	 * 아이콘과 텍스트의 간격을 설정하기 위한 메소드.
	 * 
	 * @param left
	 *            : 왼쪽부터 아이콘과 텍스트 사이 간격
	 * @param top
	 *            : 아이콘 Y 위치
	 */
	public void setIconMargin(int left, int top) {
		// The size comes from the XML attributes and ignores any size passed to setIcon later.
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				btnIconWidth, btnIconHeight);

		iconParams.leftMargin = left;
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

		icon.setLayoutParams(iconParams);
	}

	/**
	 * 버튼 활성 상태 설정
	 */
	public void setActive() {
		setClickable(true);
		setEnabled(true);
		// The background view handles clicks on its own, so it must be toggled together with this
		// layout.
		background.setClickable(true);
		background.setEnabled(true);
		icon.setAlpha(255);
		text.setTextColor(text.getTextColors().withAlpha(255));
	}

	/**
	 * 버튼 비활성 상태 설정
	 */
	public void setInactive() {
		setClickable(false);
		setEnabled(false);
		background.setClickable(false);
		background.setEnabled(false);
		// 121 of 255 is about 47% opacity. withAlpha applies it to every state color of the text.
		icon.setAlpha(121);
		text.setTextColor(text.getTextColors().withAlpha(121));
	}

	/**
	 * 클릭 리스너를 설정합니다.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
		// Registering with super also makes this layout itself clickable.
		super.setOnClickListener(l);
	}

	/**
	 * 터치 리스너를 설정합니다.
	 * 
	 * @param l
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mTouchListener = l;
		super.setOnTouchListener(l);
	}
}
