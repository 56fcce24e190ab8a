/*
 * Compound counter view with add and reduce buttons around an editable number. The count lives in
 * numbers: the buttons step it, and a TextWatcher re-parses it from the text on every edit, with
 * max -1 meaning no upper limit. listener hears button steps, text edits and the IME next action,
 * while singleListener hears only button steps. Both receive the view's tag.
 */
package com.norvolix.workerhome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.intef.OnNumberChangeListener;

public class EditNumbers extends LinearLayout {

	private Button add;
	private Button reduce;
	private EditText numbersEditText;
	private int numbers;
	private OnNumberChangeListener listener;
	private OnNumberChangeListener singleListener;
	private int max = -1;
	private Context context;

	public EditNumbers(Context context) {
		super(context);
		// Inflating into this view must happen before init, which looks up the buttons and the
		// field among the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.view_edit_numbers,
				this);
		this.context = context;
		init();
	}

	public EditNumbers(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_edit_numbers,
				this);
		getXmlAttrs(context, attrs);
		this.context = context;
		init();
	}

	public EditNumbers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.view_edit_numbers,
				this);
		this.context = context;
		getXmlAttrs(context, attrs);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void getXmlAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.editNumber, 0, 0);
		this.context  = context;
		try {
			// Reads the starting count from index 0 of the editNumber styleable, or 0 if the
			// attribute is absent.
			numbers = a.getInteger(0, 0);
		} finally {
			a.recycle();
		}
	}

	private void init() {
		add = (Button) findViewById(R.id.add);
		reduce = (Button) findViewById(R.id.reduce);
		numbersEditText = (EditText) findViewById(R.id.numbers);
		addListener();
	}

	public void addNumChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}

	public void addNumChangeListener(OnNumberChangeListener listener, int max) {
		this.listener = listener;
		// max is shared with addSingleChangeListener, so whichever call sets it last wins.
		this.max = max;
	}

	public void addListener() {
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At or above the limit, the field is reset to max, which the TextWatcher parses
				// back into numbers. For example, with max 5 and numbers 5 the stock toast shows
				// and the count stays at 5.
				if (max != -1) {
					if (max == -1 || numbers >= max) {
						Toast.makeText(context,
								"不能超过库存数" + Integer.toString(max),
								Toast.LENGTH_SHORT).show();
						numbersEditText.setText(Integer.toString(max));
						return;
					}
				}
				if (max == -1 || numbers < max) {
					// setText also runs the TextWatcher below, which parses the same value back
					// into numbers.
					numbersEditText.setText(Integer.toString(++numbers));
					if (listener != null) {
						listener.numChange(getTag(), numbers);
					}
					if (singleListener != null) {
						singleListener.numChange(getTag(), numbers);
					}

				}

			}
		});
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Never lets the count go below 0.
				if (numbers > 0) {
					numbersEditText.setText(Integer.toString(--numbers));
					if (listener != null) {
						listener.numChange(getTag(), numbers);
					}
					if (singleListener != null) {
						singleListener.numChange(getTag(), numbers);
					}
				}

			}
		});

		numbersEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only IME_ACTION_NEXT notifies listener, while GO and DONE just log.
						// Returning false leaves the action to the field's default handling.
						switch (actionId) {
						case EditorInfo.IME_ACTION_GO:
							Log.e("------->>>", Integer.toString(numbers)
									+ "IME_ACTION_GO");
							break;
						case EditorInfo.IME_ACTION_NEXT:
							if (listener != null) {
								listener.numChange(getTag(), numbers);
							}
							break;
						case EditorInfo.IME_ACTION_DONE:
							Log.e("------->>>", Integer.toString(numbers)
									+ "IME_ACTION_DONE");
							break;

						default:
							break;
						}
						return false;
					}
				});
		
		numbersEditText.addTextChangedListener(new TextWatcher(){
			private int count;
			private int start;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept so that afterTextChanged knows which characters the last edit inserted.
				this.count = count;
				this.start = start;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than 6 characters caps the count at 99999, inside int range for parseInt.
				// Empty text counts as 0.
				if(s != null && s.length() < 6){
					if(s!=null && !TextUtils.isEmpty(s.toString())){
						numbers = Integer.parseInt(s.toString());
					}else {
						numbers = 0;
					}
					if(listener != null){
						// The limit is checked only when listener is set. Resetting the text to
						// max re-enters this watcher, which then parses numbers as max and
						// notifies listener.
						if (max != -1) {
							if (max == -1 || numbers > max) {
								Toast.makeText(context,
										"不能超过库存数" + Integer.toString(max),
										Toast.LENGTH_SHORT).show();
								numbersEditText.setText(Integer.toString(max));
								return;
							}
						}
						listener.numChange(getTag(), numbers);
					}
				} else if (s != null) {  
                    // 超过长度时撤销本次输入
                    s.delete(start, start + count);
                    // Typing a sixth digit at the end of 12345 gives start 5 and count 1, so the
                    // delete above restores 12345, and the caret then moves to the end.
                    numbersEditText.setText(s); 
                    numbersEditText.setSelection(s.length()); 
				} 
			}
		});
	}

	public int getNumber() {
		return numbers;
	}
	
	public void setText(String text){
		// Empty or null text is ignored; any other text updates numbers through the TextWatcher.
		if(!TextUtils.isEmpty(text)){
			numbersEditText.setText(text);
		}
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		numbersEditText.addTextChangedListener(watcher);
	}
	
	/**
	 * Replaces any earlier single listener, since only one is kept.
	 */
	public void addSingleChangeListener(OnNumberChangeListener listener) {
		this.singleListener = listener;
	}

	public void addSingleChangeListener(OnNumberChangeListener listener,
			int max) {
		this.singleListener = listener;
		this.max = max;
	}
	
	public void setAddEnable(boolean enable){
		add.setEnabled(enable);
	}
	
	public void setReduceEnable(boolean enable){
		reduce.setEnabled(enable);
	}
}
