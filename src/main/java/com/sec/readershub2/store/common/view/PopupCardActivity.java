/*
 * Collects a payment card (type, four number blocks, expiry month and year, security code) and
 * sends it to the store server, either as a new registration or as a remove-then-register
 * replacement. The nested InputCardView builds the form widgets and assigns them to the activity's
 * fields, so the activity and the view share those widgets and vecCardBlock. Each text edit posts
 * a message to notifier, which re-runs setButtonState to enable or disable the confirm button.
 * Server replies come back as Messages whose arg1 is the result code, and they drive toasts, an
 * error popup or finishwork.
 */
package com.sec.readershub2.store.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CardVOEngine;
import com.sec.readershub2.store.common.engine.PopupHandlerDelegator;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.CardVO;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;

import java.util.Calendar;
import java.util.Vector;

public class PopupCardActivity extends StatusSupportActivity {
    /*
     * Keys
     */
    private static String SAVED_KEY = "CARD_NUMBER";

    /*
     * Instance value for dialog control
     */
    private boolean isNew;

    /*
     * Instance for current view
     */
    private InputCardView mainView;
    /**
     * The four card number blocks in on-screen order. The InputCardView constructor fills it; the
     * focus-advance watcher and initCardData read it.
     */
    private Vector<EditText> vecCardBlock;

    /*
     * Instance for button
     */
    private View btnConfirm;
    /**
     * Both buttons are created only in initActionBar; btnConfirm's enabled state follows
     * mainView.isVaild().
     */
    private View btnCancel;

    // Text Fields
    public EditText etCardNumber01;
    /**
     * These are the same EditText objects as vecCardBlock entries 0 to 3, assigned in the
     * InputCardView constructor.
     */
    public EditText etCardNumber02;
    public EditText etCardNumber03;
    public EditText etCardNumber04;
    public EditText etSecurityCode;

    // Spinners
    public Spinner spCardType;
    public TextView spExpire;
    public Spinner spExpireMonth;
    public Spinner spExpireYear;

    /*
     * Public Interface
     */
    public static void showPopup(Context context, boolean bNew) {
        // bNew true opens the form in register mode; false makes confirm remove the current card
        // and then register the entered one.
        Intent nextIntent = new Intent(context, PopupCardActivity.class);
        nextIntent.putExtra("mode", bNew);
        context.startActivity(nextIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set private window flag 0x800
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.privateFlags = p.privateFlags | 0x800;
        getWindow().setAttributes(p);

        super.onCreate(savedInstanceState);

        // Defaults to register mode when the intent has no extras or no "mode" entry.
        isNew = true;

        Bundle param = getIntent().getExtras();
        if (param != null) {
            isNew = param.getBoolean("mode", true);
        }

        mainView = new InputCardView(this);
        setContentView(mainView);

        // initActionBar must run before setButtonState, because btnConfirm is created there; with
        // every field still empty isVaild returns false, so confirm starts disabled.
        initActionBar();
        setButtonState();

        // From here on, every edit in a number block or the security code reaches notifier and
        // re-evaluates the confirm button.
        mainView.setNotifyInterface(notifier);

        if (savedInstanceState != null) {
            savedInstanceState.getBundle(SAVED_KEY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a progress dialog that is still open, for example when the activity is destroyed
        // while a server request is pending.
        dismissProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        outState.putBundle(SAVED_KEY, bundle);
    }

    /*
     * Private interfaces
     */
    private void initActionBar() {
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        // Cancel reports failure (what = -1) through finishwork; confirm picks registCard or
        // replaceCard by isNew.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwork(false);
            }
        });
        Button confirm = new Button(this);
        confirm.setText(R.string.btn_done);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNew) {
                    registCard();
                } else {
                    replaceCard();
                }
            }
        });
        btnCancel = cancel;
        btnConfirm = confirm;
        // The buttons are appended after the security code field at the end of the vertical
        // InputCardView.
        mainView.addView(btnCancel);
        mainView.addView(btnConfirm);
    }

    /*
     * Handle input data.
     */
    private Handler notifier = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored; any message simply triggers a fresh validity check.
            setButtonState();
        }
    };

    private void setButtonState() {
        boolean bEnable = mainView.isVaild();
        ViewControlUtil.setViewEnalbe(btnConfirm, bEnable, 0.5f);
    }

    private void finishwork(boolean bSuccess) {
        // If a handler is registered with the delegator, it receives what = 0 on success and -1
        // otherwise, and the activity finishes in either case.
        PopupHandlerDelegator handlerDelegator = PopupHandlerDelegator.getInstance();
        if (handlerDelegator.getHandler() != null) {
            Message msg = new Message();

            if (bSuccess) {
                msg.what = 0;
            } else {
                msg.what = -1;
            }

            handlerDelegator.sendMessage(msg);
        }

        finish();
    }

    /*
     * Progress
     */
    private ProgressDialog pd = null;

    private void showProgress() {
        // The null check prevents a second dialog: when replaceCard calls registCard, pd is still
        // set, so that call shows nothing new.
        if (pd == null) {
            try {
                pd = ProgressDialog.show(this, "", getString(R.string.processing));
            } catch (Exception e) {
                if (Log.V_ENABLED)
                    e.printStackTrace();
            }
        }
    }

    private void dismissProgress() {
        if (pd != null) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                if (Log.V_ENABLED)
                    e.printStackTrace();
            } finally {
                // pd is reset even if dismiss throws, so a later showProgress can open a new
                // dialog.
                pd = null;
            }
        }
    }

    /*
     * Regist card
     */
    private void registCard() {
        showProgress();

        requestRegistCard(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgress();

                // arg1 holds the server result code: 0 is success, a negative value is a service
                // error, and a positive value is a card data error.
                int resultCode = msg.arg1;

                if (Log.V_ENABLED) Log.v("ReadersHubStore", "registCard result code : " + resultCode);

                if (resultCode == 0) {
                    // registCard also runs as the second step of replaceCard, where isNew is
                    // false, so the toast says the card was changed rather than registered.
                    if (isNew) {
                        Toast.makeText(PopupCardActivity.this, R.string.registered, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PopupCardActivity.this, R.string.credit_card_changed, Toast.LENGTH_SHORT).show();
                    }

                    finishwork(true);
                } else if (resultCode < 0) {
                    // On a service error the activity stays open and the entered data is kept, so
                    // the user can retry.
                    Toast.makeText(PopupCardActivity.this, R.string.service_error_msg, Toast.LENGTH_SHORT).show();
                } else {
                    popupInvalidCardData(resultCode);
                }
            }
        });
    }

    private void popupInvalidCardData(int resultCode) {
        PopupCommonMessageView popupView = new PopupCommonMessageView(PopupCardActivity.this);
        // 5203, 5204 and 5205 each get their own message, and any other positive code gets the
        // generic registration failure text.
        if (resultCode == 5203) {
            popupView.setMessage(R.string.credit_card_error_invalid_country_code);
        } else if (resultCode == 5204) {
            popupView.setMessage(R.string.credit_card_error_invalid_card_number);
        } else if (resultCode == 5205) {
            popupView.setMessage(R.string.credit_card_error_expired);
        } else {
            popupView.setMessage(R.string.credit_card_error_register_fail);
        }
        CustomPopupWinset.showAlertMessage(PopupCardActivity.this, 2, getString(R.string.error), popupView,
                new String[] { getString(R.string.btn_ok) }, new OnPopupClickListenerWinset() {

                    @Override
                    public void onClick(CustomPopupWinset popup, int mPos) {
                        // OK clears the form, and clearing fires the text watchers, so the confirm
                        // button ends up disabled again.
                        initCardData();
                    }
                });
    }

    private void replaceCard() {
        // The dialog opens here and stays up through the removal; on result 0 or 5201 registCard
        // runs and its handler dismisses it, and on any other code the dialog is dismissed with no
        // message while the activity stays open.
        showProgress();

        requestRemoveCard(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int resultCode = msg.arg1;

                if (Log.V_ENABLED) Log.v("ReadersHubStore", "replaceCard result code : " + resultCode);

                switch (resultCode) {
                case 0: // Success
                case 5201:
                    registCard();
                    break;
                default:
                    dismissProgress();
                    break;
                }
            }
        });
    }

    /*
     * Server request
     */
    private void requestRegistCard(final Handler handler) {
        // The card data is read from the form at the moment of the request, and the reply arrives
        // later through handler.
        CardVOEngine.RegistCard entry = new CardVOEngine.RegistCard();

        CardVO cardData = new CardVO();
        cardData.cardTypeCode = mainView.getCardType();
        cardData.cardNumber = mainView.getCardNumber();
        cardData.securityCode = mainView.getSecurityCode();
        cardData.expireMonth = mainView.getExpireMonth();
        cardData.expireYear = mainView.getExpireYear();

        entry.request(cardData, handler);
    }

    private void requestRemoveCard(final Handler handler) {
        // Removal needs no card data and only reports its result code through handler.
        CardVOEngine.RemoveCard entry = new CardVOEngine.RemoveCard();
        entry.request(handler);
    }

    private void initCardData() {
        int index = 0;
        for (EditText et : vecCardBlock) {
            if (index == 0) {
                // Focus goes to the first block before the text is cleared; clearing leaves length
                // 0, so the focus-advance watcher does not move focus.
                et.requestFocus();
            }

            et.setText("");
            index++;
        }
        etSecurityCode.setText("");

        // Index 0 of each spinner is Visa, "01" and the current year.
        spCardType.setSelection(0);
        spExpireMonth.setSelection(0);
        spExpireYear.setSelection(0);
    }

    /**
     * Custom View
     */
    private class InputCardView extends LinearLayout {

        private int mEditHeigth;
        private int mEditWidth;
        private ResolutionUtil mResUtil;
        /**
         * These codes go into CardVO.cardTypeCode through getCardType.
         */
        final private String CARD_TYPE_VISA = "001";
        final private String CARD_TYPE_MASTER = "002";
        /**
         * The maximum number of digits in one block and the length that moves focus to the next
         * block; the number of blocks is the literal 4 in the constructor.
         */
        final private int CARD_NUMBER_BLOCK_COUNT = 4;
        private int deviceHeight;
        private int deviceWidth;
        /**
         * Shared by all four blocks and the security code field; after each change it posts an
         * empty Message to the activity's notifier.
         */
        private TextWatcher editTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (handler != null) {
                    handler.sendMessage(new Message());
                }
            }
        };

        public InputCardView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            spCardType = new Spinner(context);
            // Entry order is Visa then Master, and getCardType maps the selected label back to a
            // code.
            spCardType.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                    new String[] { context.getString(R.string.card_type_visa), context.getString(R.string.card_type_master) }));
            addView(spCardType);

            vecCardBlock = new Vector<EditText>();
            LinearLayout numbers = new LinearLayout(context);
            for (int i = 0; i < 4; i++) {
                EditText block = new EditText(context);
                block.setInputType(InputType.TYPE_CLASS_NUMBER);
                block.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CARD_NUMBER_BLOCK_COUNT) });
                // Each block gets two watchers: one that knows its index and moves focus, and the
                // shared one that triggers revalidation.
                block.addTextChangedListener(new CardNumberEditTextWatcher(i));
                block.addTextChangedListener(editTextWatcher);
                vecCardBlock.add(block);
                // Width 0 with weight 1 makes the four blocks share the row equally.
                numbers.addView(block, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            etCardNumber01 = vecCardBlock.get(0);
            etCardNumber02 = vecCardBlock.get(1);
            etCardNumber03 = vecCardBlock.get(2);
            etCardNumber04 = vecCardBlock.get(3);
            addView(numbers);

            String[] months = new String[12];
            for (int i = 0; i < 12; i++) {
                // "%02d" zero-pads, so i = 0 gives "01" and i = 11 gives "12".
                months[i] = String.format("%02d", i + 1);
            }
            String[] years = new String[10];
            // The year list runs from the current calendar year through the nine years after it.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < 10; i++) {
                years[i] = String.valueOf(year + i);
            }
            spExpireMonth = new Spinner(context);
            spExpireMonth.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, months));
            spExpireYear = new Spinner(context);
            spExpireYear.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, years));
            addView(spExpireMonth);
            addView(spExpireYear);

            etSecurityCode = new EditText(context);
            // Numeric input with the password variation, so the code is masked while typed.
            etSecurityCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etSecurityCode.addTextChangedListener(editTextWatcher);
            addView(etSecurityCode);
        }

        /**
         * Stays null until setNotifyInterface is called, and edits made before then are not
         * reported.
         */
        private Handler handler = null;

        public void setNotifyInterface(Handler handler) {
            this.handler = handler;
        }

        /**
         * @return false if any card number block or the security code is empty
         */
        public boolean isVaild() {
            // Only emptiness is checked, so a block holding just "12" still passes.
            boolean empty = etCardNumber01.getText().toString().isEmpty() || //
                    etCardNumber02.getText().toString().isEmpty() || //
                    etCardNumber03.getText().toString().isEmpty() || //
                    etCardNumber04.getText().toString().isEmpty() || //
                    etSecurityCode.getText().toString().isEmpty();
            return !empty;
        }

        /**
         * Function : card visa & master dependency on selected Spinner card type.
         */
        public String getCardType() {
            String cardType = (String) spCardType.getSelectedItem();
            // Returns null when nothing is selected or the label matches neither card type string.
            String ret = null;
            if (cardType != null) {
                Context context = getContext();
                if (cardType.equals(context.getString(R.string.card_type_visa))) {
                    ret = CARD_TYPE_VISA;
                } else if (cardType.equals(context.getString(R.string.card_type_master))) {
                    ret = CARD_TYPE_MASTER;
                }
            }
            return ret;
        }

        /**
         * @return the four card number blocks joined, or null if any block is empty
         */
        public String getCardNumber() {
            String number01 = etCardNumber01.getText().toString();
            String number02 = etCardNumber02.getText().toString();
            String number03 = etCardNumber03.getText().toString();
            String number04 = etCardNumber04.getText().toString();

            // For example, blocks "1234", "5678", "9012" and "3456" give "1234567890123456";
            // shorter blocks are joined as they are.
            if (number01.isEmpty() || number02.isEmpty() || number03.isEmpty() || number04.isEmpty()) {
                return null;
            } else {
                return number01 + number02 + number03 + number04;
            }
        }

        public String getSecurityCode() {
            // Returns an empty string when nothing was typed.
            return etSecurityCode.getText().toString();
        }

        /**
         * 
         * @return the month in ExpireMonth field.
         */
        public String getExpireMonth() {
            // Returns a zero-padded string such as "03".
            return (String) spExpireMonth.getSelectedItem();
        }

        /**
         * 
         * @return the year in ExpireYear field.
         */
        public String getExpireYear() {
            return (String) spExpireYear.getSelectedItem();
        }

        private class CardNumberEditTextWatcher implements TextWatcher {
            private int index;

            public CardNumberEditTextWatcher(int index) {
                this.index = index;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing the fourth digit into block 0 gives length 4, which is at least
                // CARD_NUMBER_BLOCK_COUNT, so focus moves to block 1; block 3 is last and never
                // moves focus.
                int size = vecCardBlock.size();
                if (index >= 0 && index < size) {
                    if (index < size - 1) {
                        EditText etCurrent = vecCardBlock.get(index);
                        EditText etNext = vecCardBlock.get(index + 1);

                        // move focus to the next block once this one is full
                        if (etCurrent.getText().length() >= CARD_NUMBER_BLOCK_COUNT)
                            etNext.requestFocus();
                    }
                }
            }

        }

    }
}
