/*
 * Builds the tablet server screen around a Rhino JavaScript scope. onCreate prepares a scope that
 * exposes this activity as javaContext and runs the before.js asset in it. It then reads the saved
 * servers in reverse database order and sets IFContentUI4Pad, built from that context, scope and
 * list, as the content view. onTouch consumes every touch and passes three-finger ones to the
 * gesture tracker.
 */
package com.fr.android.app.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.tools.BugTraceActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFServerPage4Pad extends BugTraceActivity implements View.OnTouchListener{

    private List<IFLoginInfo> serverList;
    private IFFingerGesture fingerGesture = new IFFingerGesture();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enterContext binds the Rhino context to this thread. It is handed to IFContentUI4Pad and
        // exited once the page is built.
        Context jsCx = ContextFactory.getGlobal().enterContext();
        Scriptable scope = initScriptScope(jsCx);

        serverList = IFDatabaseDealer.getServerList(this);
        // Reversed so the rows follow the same order as the phone page.
        Collections.reverse(serverList);

        IFContentUI4Pad serverPage = new IFContentUI4Pad(this, jsCx, serverList, scope);
        setContentView(serverPage);
        Context.exit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            // Every touch is consumed; only three-pointer events reach the gesture tracker.
            if(event.getPointerCount() == 3){
                fingerGesture.setEvent(event.getX(), event.getY());
            }
            return true;
        }
    }

    private Scriptable initScriptScope(Context jsCx) {
        // Level -1 runs scripts in Rhino's interpreter instead of compiling them to JVM classes,
        // which Android cannot load.
        jsCx.setOptimizationLevel(-1);
        Scriptable scope = jsCx.initStandardObjects();
        //扔进去一个东西，告知当前的context是哪个
        ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope));
        try {
            // before.js runs with javaContext already defined; if the asset cannot be read, the
            // error is logged and the scope is returned without the script.
            jsCx.evaluateString(scope, IFStableUtils.readFromAsserts(this, "before.js"), "prepare", 0, null);
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
        }
        return scope;
    }
}
