/*
 * Adds one text field to the alert dialog view and passes the typed text to caller-supplied
 * callbacks when a button is pressed or the keyboard's done action fires. The constructors inflate
 * the layout, bind the views and style them. configure() runs the base configuration and then
 * installs the hint and listeners, so the hint setters must be called before it. The text travels
 * through the value field, which a text watcher keeps current. Both buttons and the done action
 * hide the soft keyboard.
 */
package com.cylelix.lom.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class EditDialogView extends AlertDialogView {


	/**
	 * Callback that receives the tracked text of the field when a button or the done action fires.
	 */
	public interface Action {
        void executeAction(String result);
    }

	@BindView(R.id.edit)
    EditText editTextView;

	/**
	 * Either action may stay null; the matching button then only hides the keyboard.
	 */
	private Action positiveEditAction;
	private Action negativeEditAction;

	private String editHint;
	/**
	 * Updated on every edit by the watcher added in configureEditText; the buttons and the done
	 * action pass this value rather than reading the field.
	 */
	private String value;

	/**
	 * Each constructor calls this after its super constructor. configureStyle must follow the
	 * bind, because editTextView is null until ButterKnife.bind runs.
	 */
	@Override
	protected void init(Context context) {
		inflate(context, R.layout.view_dialog_edit, this);
		ButterKnife.bind(this);
		configureStyle();
	}
	public EditDialogView(Context context) {
		super(context);
		init(context);
	}

	public EditDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void configureStyle(){
		super.configureStyle();
		StyleManager.sharedInstance().configureTextView(editTextView,"popup.description.text");
	}

	@Override
	public void configure(){
		// editHint is read only at this point, so a later call to setEditHint has no effect until
		// configure runs again.
		super.configure();

		configureEditText(editHint);

	}



	@Override
	protected void configureNegativeButton(){

		// A null or empty caption hides the button together with its spacer.
		if(TextUtils.isEmpty(negativeCaption)){
			spacerView.setVisibility(GONE);
			negativeButton.setVisibility(GONE);
		} else {
			spacerView.setVisibility(VISIBLE);
			negativeButton.setVisibility(VISIBLE);
			negativeButton.setText(StringUtils.toUpperCase(negativeCaption));
			negativeButton.setOnClickListener(v -> {
                if(negativeEditAction != null) {
					negativeEditAction.executeAction(value);
				}
                UIUtils.hideSoftKeyboard(editTextView);

            });
		}
	}

	@Override
	protected void configurePositiveButton(){
		if(TextUtils.isEmpty(positiveCaption)){
			positiveButton.setVisibility(GONE);
		} else {
			positiveButton.setVisibility(VISIBLE);
			positiveButton.setText(StringUtils.toUpperCase(positiveCaption));
			positiveButton.setOnClickListener(v -> {
                if(positiveEditAction != null) {
					positiveEditAction.executeAction(value);
				}
				UIUtils.hideSoftKeyboard(editTextView);

            });
		}
	}


    /**
     * A null or empty hint leaves the layout's own hint in place. The text is cleared last, after
     * the watcher is attached, so onTextChanged resets value to an empty string instead of leaving
     * it null.
     */
    protected void configureEditText(String editHintText){

        if(!TextUtils.isEmpty(editHintText)){
            editTextView.setHint(editHintText);
        }

        this.editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                value = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only the done action is consumed, and any other IME action returns false so default
        // handling runs. Here the keyboard is hidden before the callback, the reverse of the
        // button order.
        editTextView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UIUtils.hideSoftKeyboard(editTextView);
                if(positiveEditAction != null){
                    positiveEditAction.executeAction(value);
                }
                handled = true;
            }
            return handled;
        });

        editTextView.setText("");

    }

    /**
     * Treats the argument as a localization key, whereas setEditHintText stores literal text.
     */
    public void setEditHint(String key){
		editHint = LocalizationManager.localizedString(key);
	}

	public void setEditHintText(String hint){
		editHint = hint;
	}

    /**
     * Reads the field itself rather than the watcher-tracked value.
     */
    public String getData(){
        return editTextView.getText().toString();
    }

    public EditText getEditTextView() {
        return editTextView;
    }



	public void setPositiveEditAction(Action action) {
        positiveEditAction = action;
    }

    public void setNegativeEditAction(Action action) {
        negativeEditAction = action;
    }


}
