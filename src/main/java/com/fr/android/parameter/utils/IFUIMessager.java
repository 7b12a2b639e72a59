/*
 * Builds and shows modal message dialogs and toasts from views assembled in code, with one dialog
 * on screen at a time. Each public dialog method first checks that the context's activity is
 * running and that no dialog is already showing. It then creates a new AlertDialog, shows it, and
 * fills the static root, sub, message and button fields through init or init4Input. It may swap
 * the single button for a two-button row, and finally sets root as the window content. The show
 * listener animates sub with the chosen effect. Every call overwrites these static fields, toasts
 * included, so they only describe the most recent call.
 */
package com.fr.android.parameter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.effects.BaseEffects;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;

public class IFUIMessager {
    /**
     * The dialog from the latest call. The isShowing checks use it to drop new requests while one
     * is on screen, and dismiss closes it.
     */
    private static AlertDialog uiMessager;

    /**
     * The most recent toast from toast(). CountTimer cancels whatever this field holds when its
     * time runs out.
     */
    private static Toast uiToast;

    /**
     * The card holding title, message, divider and buttons. It also holds a toast's text, and
     * start animates it.
     */
    private static LinearLayout sub;

    /**
     * A full-window layout that centres sub. Clicks that reach it dismiss the dialog.
     */
    private static LinearLayout root;

    private static TextView message;

    private static TextView button;

    private static ImageView line;

    /**
     * Drawable resource id looked up by the name "dialog" and used as the card background.
     */
    private static int bg;

    private static final int BLUR_RAD = 20;

    private static final int CORNER_RAD = 10;

    /**
     * Height of the button row in dp. It is converted with IFHelper.dip2px before use.
     */
    public static final int OK_HEIGHT = 37;

    /**
     * Height of the message in dp, used when the dialog has no title.
     */
    public static final int MSG_HEIGHT = 64;

    /**
     * Builds the card for message dialogs. The dialog must already be in uiMessager, because the
     * last step changes its window attributes. Callers then set root as the window content.
     */
    private static void init(Context context, String title, String msg){
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        initRoot(); // set onClick for root.

        sub = new LinearLayout(context);
        sub.setBackgroundColor(Color.WHITE);
        sub.setOrientation(LinearLayout.VERTICAL);
        sub.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context,5), 0);
        sub.setGravity(Gravity.CENTER_HORIZONTAL);

        bg = IFResourceUtil.getDrawableId(context,"dialog");
        sub.setBackgroundResource(bg);

        message = new TextView(context);
        message.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        message.setText(IFUIHelper.convertStr(msg));
        message.setTextSize(17);
        message.setPadding(IFHelper.dip2px(context, 30), 0,
                IFHelper.dip2px(context, 30), 0);
        message.setGravity(Gravity.CENTER);
        message.setClickable(true); // keep message unpressed

        if(IFStringUtils.isNotEmpty(title)){ // adjust message to fit title
            sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // initText adds the title to sub before message is added, so the title sits above the
            // message in the vertical stack.
            initText(context, title); // draw title
        }else { // keep message centered, if no title set.
            // Without a title the card has a fixed 102 dp height. The 64 dp message plus the 37 dp
            // button gives 101 dp, plus the 1 px divider, so the message fills the space above the
            // button.
            sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290),
                    IFHelper.dip2px(context, 102)));
            message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    IFHelper.dip2px(context, MSG_HEIGHT)));
        }
        sub.addView(message);

        line = new ImageView(context);
        // The divider is 280 dp wide, which is the 290 dp card minus its 5 dp padding on each
        // side.
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290 - 10),1));
        line.setBackgroundColor(Color.LTGRAY);
        sub.addView(line);

        button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, OK_HEIGHT)));
        // initButton gives the button its label and a click that dismisses. Callers such as
        // operation or initButtons may later replace that listener or remove the button.
        initButton();
        sub.addView(button);

        root.addView(sub);

        // Widens the dialog window to fill the screen. This lets root cover it and keep sub
        // centred, so a tap anywhere off the card reaches root and dismisses.
        WindowManager.LayoutParams params = uiMessager.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        uiMessager.getWindow().setAttributes(params);
    }

    /**
     * Builds the same card as init, but the message view is an EditText. It starts with input[0]
     * and writes each edit back into input[0]. input must hold at least one element, which
     * inputOperation ensures.
     */
    private static void init4Input(Context context, String title, String hint, final String[] input){
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        initRoot(); // set onClick for root.

        sub = new LinearLayout(context);
        sub.setBackgroundColor(Color.WHITE);
        sub.setOrientation(LinearLayout.VERTICAL);
        sub.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context,5), 0);
        sub.setGravity(Gravity.CENTER_HORIZONTAL);

        bg = IFResourceUtil.getDrawableId(context,"dialog");
        sub.setBackgroundResource(bg);

        // An EditText is a TextView, so it fits the shared message field and takes the same
        // styling calls.
        message = new EditText(context);
        message.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        message.setText(IFUIHelper.convertStr(input[0]));
        message.setTextSize(17);
        message.setHint(hint);
        message.setPadding(IFHelper.dip2px(context, 30), 0,
                IFHelper.dip2px(context, 30), 0);
        message.setGravity(Gravity.CENTER);
        message.setClickable(true); // keep message unpressed
        initTextChangeListener(message, input);


        String displayTitle = title;
        // When the title is blank by IFStringUtils.isBlank, a fixed prompt is used instead. The
        // input card therefore always shows a title and always uses the wrap-content layout,
        // unlike init, which adds a title only when one is given.
        if(IFStringUtils.isBlank(title)){
            displayTitle = "请输入";
        }
        sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initText(context, displayTitle); // draw title



        sub.addView(message);

        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290 - 10),1));
        line.setBackgroundColor(Color.LTGRAY);
        sub.addView(line);

        button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, OK_HEIGHT)));
        initButton();
        sub.addView(button);

        root.addView(sub);

        WindowManager.LayoutParams params = uiMessager.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        uiMessager.getWindow().setAttributes(params);
    }

    /**
     * Clicks on the full-window root dismiss the dialog. Title and message are set clickable, so
     * taps on them are consumed there and never fall through to this listener.
     */
    private static void initRoot(){
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                dismiss();
            }
        });
    }

    /**
     * Adds a title line to sub. It must run before message is added, because sub stacks its
     * children vertically in insertion order.
     */
    private static void initText(Context context, String title){
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleText.setTextSize(18);
        titleText.setPadding(0, IFHelper.dip2px(context, 10), 0, 0);
        titleText.setText(title);
        titleText.setClickable(true); // keep title unpressed
        sub.addView(titleText);
    }

    /**
     * Gives the single bottom button its fixed label, blue text, a click listener that dismisses,
     * and pressed-state colours.
     */
    private static void initButton(){
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setText("确定");
        button.setGravity(Gravity.CENTER);
        button.setTextSize(17);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setButtonBackGround(button);
    }

    /**
     * Builds the toast view in the shared sub and message fields, which replaces any dialog views
     * they held. It has no title, divider or button.
     */
    private static void initToast(Context context, String msg){
        sub = new LinearLayout(context);

        message = new TextView(context);
        message.setTextColor(IFUIConstants.TOAST_COLOR);
        message.setText(msg);
        message.setTextSize(18);
        message.setPadding(IFHelper.dip2px(context, 5), 0,
                IFHelper.dip2px(context, 5), 0);
        message.setGravity(Gravity.CENTER);
        sub.setBackgroundResource(IFResourceUtil.getDrawableId(context,"toast"));

        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sub.addView(message);
    }

    /**
     * Shows a message dialog with one button whose click runs listener in place of the default
     * dismiss, so the listener decides whether to close. Tapping outside the card still dismisses.
     * Returns silently if the activity is not running or a dialog is already showing.
     */
    public static void operation(Context context, String msg, final View.OnClickListener listener){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context){}.create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Slidetop);
            }
        });
        // The dialog is created and shown before init runs, because init reads uiMessager's
        // window. Root becomes the window content only after that.
        uiMessager.show();

        init(context, "", msg);

        // Replaces the dismiss listener that initButton set on the button.
        button.setOnClickListener(listener);

        Window window = uiMessager.getWindow();
        window.setContentView(root);

        makeBlurBg(context);
    }

    /**
     * Shows a titled dialog with a confirm button labelled buttonName and a cancel button. Both
     * listeners are attached as given, so neither button dismisses on its own.
     */
    public static void operation(Context context, String title, String msg, String buttonName, final View.OnClickListener listener, final View.OnClickListener cancelListener){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Slidetop);
            }
        });
        uiMessager.show();

        init(context, title, msg);


        initButtons(context, buttonName, listener, cancelListener);

        Window window = uiMessager.getWindow();
        window.setContentView(root);
    }

    /**
     * Shows a titled dialog with a text field that copies its content into input[0] on every edit.
     * Its confirm and cancel buttons run the given listeners, which can read input[0] to get the
     * entered text.
     */
    public static void inputOperation(Context context, String title, String hint, String[] input,  String buttonName, final View.OnClickListener listener, final View.OnClickListener cancelListener){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Slidetop);
            }
        });
        uiMessager.show();
        // A null or empty array is swapped for a local one-element array holding "", so init4Input
        // can read and write input[0].
        if(input == null || input.length ==0){
            input = new String[]{""};
        }
        init4Input(context, title, hint, input);


        initButtons(context, buttonName, listener, cancelListener);

        Window window = uiMessager.getWindow();
        window.setContentView(root);
    }

    /**
     * Replaces the single button from init with a horizontal row of two equal buttons. An empty
     * buttonName falls back to the same fixed label initButton uses. Each button is half the 290
     * dp card in pixels, so at density 2 that is 580 / 2 = 290 px. Both listeners are attached
     * unchanged.
     */
    private static void initButtons(Context context, String buttonName, final View.OnClickListener listener, final View.OnClickListener cancelListener){
        String customButtonName = buttonName;
        if(IFStringUtils.isEmpty(buttonName)){
            customButtonName = "确定";
        }
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The default single button is removed first; otherwise the row would appear below it.
        sub.removeView(button);
        sub.addView(buttonLayout);

        TextView okButton = new TextView(context);
        okButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) / 2,
                IFHelper.dip2px(context, OK_HEIGHT)));
        okButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        okButton.setText(customButtonName);
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextSize(17);
        okButton.setOnClickListener(listener);
        buttonLayout.addView(okButton);
        setButtonBackGround(okButton);

        TextView cancelButton = new TextView(context);
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) / 2,
                IFHelper.dip2px(context, OK_HEIGHT)));
        cancelButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(17);
        cancelButton.setOnClickListener(cancelListener);
        buttonLayout.addView(cancelButton);
        setButtonBackGround(cancelButton);
    }

    /**
     * Mirrors the field's text into input[0] after every change. The guard skips the write for a
     * null or empty array.
     */
    private static void initTextChangeListener(TextView editText, final String[] input){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(input == null || input.length == 0){
                    return;
                }
              input[0] = s.toString();
            }
        });
    }


    /**
     * Shows a two-button dialog with a flip effect. The left button dismisses, finishes activity
     * and calls its application's onTerminate. The right button only dismisses.
     */
    public static void exitDialog(Context context, String msg, final Activity activity){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Fliph);
            }
        });
        uiMessager.show();

        init(context, "", msg);

        LinearLayout child = new LinearLayout(context);
        child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        child.setOrientation(LinearLayout.HORIZONTAL);
        sub.removeView(button);
        sub.addView(child);

        TextView leftButton = new TextView(context);
        // Shifting right by one halves the card width in pixels, the same as the / 2 in
        // initButtons.
        leftButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) >> 1,
                IFHelper.dip2px(context, OK_HEIGHT)));
        leftButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        leftButton.setText("确定");
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setTextSize(17);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
                activity.getApplication().onTerminate();
            }
        });
        child.addView(leftButton);
        setButtonBackGround(leftButton);

        TextView rightButton = new TextView(context);
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) >> 1,
                IFHelper.dip2px(context, OK_HEIGHT)));
        rightButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        rightButton.setText("取消");
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setTextSize(17);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        child.addView(rightButton);
        setButtonBackGround(rightButton);

        Window window = uiMessager.getWindow();
        window.setContentView(root);
    }

    /**
     * Shows an untitled message dialog with a fade-in and a single dismissing button. The message
     * is also logged through IFLogger.info.
     */
    public static void info(Context context, String msg){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Fadein);
            }
        });
        uiMessager.show();

        init(context, "", msg);

        Window window = uiMessager.getWindow();
        window.setContentView(root);

        IFLogger.info(msg);

        makeBlurBg(context);
    }

    /**
     * Same as info, but with a rotate effect and no logging.
     */
    public static void warning(Context context, String msg){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.RotateLeft);
            }
        });
        uiMessager.show();

        init(context, "", msg);

        Window window = uiMessager.getWindow();
        window.setContentView(root);
        makeBlurBg(context);
    }

    /**
     * Shows an untitled dialog with a shake effect and the message in red. The message is also
     * logged through IFLogger.error.
     */
    public static void error(Context context, String msg){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Shake);
            }
        });
        uiMessager.show();

        init(context, "", msg);
        // Must come after init, which sets the dark text colour.
        message.setTextColor(IFUIConstants.TEXT_COLOR_RED);

        Window window = uiMessager.getWindow();
        window.setContentView(root);

        IFLogger.error(msg);

        makeBlurBg(context);
    }

    /**
     * Titled form of error. The title comes from init's titled layout, and only the message turns
     * red.
     */
    public static void error(Context context, String title, String msg){
        if(!IFContextManager.isActivityRunning(context)) return;
        if(uiMessager != null && uiMessager.isShowing()) return;
        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Shake);
            }
        });
        uiMessager.show();

        init(context, title, msg);
        message.setTextColor(IFUIConstants.TEXT_COLOR_RED);

        Window window = uiMessager.getWindow();
        window.setContentView(root);

        IFLogger.error(msg);

        makeBlurBg(context);
    }

    /**
     * Shows msg as a toast and cancels it after interval milliseconds. Unlike the dialogs, it does
     * not check whether another toast is showing, and the new Toast replaces uiToast.
     */
    public static void toast(Context context, String msg, int interval){
        if(!IFContextManager.isActivityRunning(context)) return;
        uiToast = new Toast(context);

        initToast(context, msg);

        uiToast.setView(sub);
        uiToast.show();

        // Passing interval as both the length and the tick step makes onFinish fire once after
        // interval ms. For example, interval 1500 cancels the toast after about 1.5 s, using
        // whatever uiToast holds at that moment.
        CountTimer countTimer = new CountTimer(interval, interval);
        countTimer.start();
    }

    /**
     * Timer whose only job is the cancel in onFinish. Ticks are ignored.
     */
    static class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Cancels the current toast, if one was ever created.
            if(uiToast != null){
                uiToast.cancel();
            }
        }
    }
    /**
     * Shows msg in a screen-wide, 25 dp tall blue banner placed 45 dp below the top, for the short
     * toast duration. It uses only local views, so the shared fields stay untouched, and it does
     * not check the activity state.
     */
    public static void toastNorth(Context context, String msg){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(IFContextManager.getScreenWidth(context), IFHelper.dip2px(context,25)));
        linearLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(IFContextManager.getScreenWidth(context), IFHelper.dip2px(context,25)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
        textView.setTextSize(16);
        textView.setText(msg);
        linearLayout.addView(textView);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP,0,IFHelper.dip2px(context, 45));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(linearLayout);
        toast.show();
    }

    /**
     * Gives a text button pressed feedback: touch down sets a blue background with white text, and
     * touch up sets the reverse. Returning false leaves the event unconsumed, so the click
     * listener still fires.
     */
    private static void setButtonBackGround(final TextView textButton){
        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
                        textButton.setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        textButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                        textButton.setBackgroundColor(Color.WHITE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Closes the latest dialog. Does nothing if no dialog was ever created.
     */
    public static void dismiss(){
        if(uiMessager != null){
            uiMessager.dismiss();
        }
    }

    /**
     * Runs the chosen effect for 500 ms on whatever sub holds when the show listener fires.
     */
    private static void start(Effectstype type){
        BaseEffects animator = type.getAnimator();
        animator.setDuration(500);
        animator.start(sub);
    }

    private static void makeBlurBg(Context context){
    }
}
