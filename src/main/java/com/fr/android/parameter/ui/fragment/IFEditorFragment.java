/*
 * Shows one parameter editor in a fragment, built from JSON options in the arguments bundle.
 * onCreate reads the options, session ID, label, tag, URL and a dependency string that initMap
 * turns into depPara. onCreateView builds the view tree once, layout before editor, and keeps it
 * in fragRoot. initEditor gets an editor from the factory and ties it to the title bar and
 * depPara, or shows a failure message when the options or the editor are missing. The title's back
 * button validates the value, tells the host activity which tag returned and pops the fragment;
 * subclasses override initEditor and initTitleListener.
 */
package com.fr.android.parameter.ui.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.form.IFBaseFormViewActivity;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFEditorFragment extends Fragment {
    protected LinearLayout fragRoot;
    protected IFParaTitle title;
    protected IFParaBaseEditor editor;
    protected LinearLayout editorContainer;

    protected IFParaValidator validator;

    /**
     * Stays null when JSONStr is empty or is not valid JSON, and then initEditor shows the failure
     * view instead of an editor.
     */
    protected JSONObject options;
    protected String type;
    protected String label;
    protected String url;
    protected String fragTag;
    protected String sessionID;
    protected int orientation;
    /**
     * Filled by initMap with upper-cased keys and shared with the editor through setDepMap.
     */
    protected Map<String, String> depPara = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validator = new IFParaValidator(getActivity());
        String JSONStr = this.getArguments().getString("JSONStr", "");
        this.sessionID = this.getArguments().getString("sessionID");
        this.label = this.getArguments().getString("label", "参数编辑");
        this.fragTag = this.getArguments().getString("tag");
        this.url = this.getArguments().getString("url");
        // The empty default keeps initMap from calling replace on null when the argument is
        // absent.
        initMap(this.getArguments().getString("depPara", ""));
        if (IFStringUtils.isNotEmpty(JSONStr)) {
            try {
                options = new JSONObject(JSONStr);
            } catch (JSONException e) {
                // Only the message is logged, and options stays null.
                IFLogger.error(e.getMessage());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once, so recreating the view does not add a second title or editor to the
        // container.
        if (fragRoot == null) {
            // initLayout must come first, because initEditor writes into title and
            // editorContainer.
            initLayout();
            initEditor();
            // A clickable root takes touches itself, so taps on empty space do not reach views
            // behind the fragment.
            fragRoot.setClickable(true);
        }
        return fragRoot;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    protected void initEditor() {
        if (options != null) {
            title.checkType(options.optString("type"));
            title.setTitle(options.optString("text"));
            editor = IFParaWidgetEditorFactory.createParaWidget(this.getActivity(), null, null, options, this.sessionID);
            if (editor != null) {
                editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                editor.setTitleBar(title);
                editor.setDepMap(depPara);
                // Runs after editor is assigned, since the listeners it attaches call the editor.
                initTitleListener();
                editorContainer.addView(editor);
                // IFEditorFragmentWrite replaces this call with one that also passes the cell's
                // column, row and report index.
                editor.setNetworkPara(url, sessionID);
            } else {
                initialFailed();
                IFLogger.error("控件实例化失败");
            }
        } else {
            initialFailed();
        }
    }

    protected void initTitleListener() {
        title.addOnCleanListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.clean();
            }
        });

        title.addOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked against the same options the editor was built from; only a valid value
                // lets the user leave.
                boolean isValid = validator.isValid(editor.getValue(), options);
                if (isValid) {
                    editor.hideKeyboard();
                    ((IFBaseFormViewActivity) getActivity()).onFragmentReturn(fragTag);
                    getActivity().onBackPressed();
                } else {
                    // On failure the fragment stays open and shows the validator's last message.
                    IFUIMessager.error(getActivity(), validator.getLastErrorMsg());
                }
            }
        });
    }

    /**
     * Shows a centred message in place of the editor; its back button leaves without any
     * validation.
     */
    protected void initialFailed() {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        tv.setTextSize(18);
        tv.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        tv.setText("控件初始化失败，请检查网络连接。");
        tv.setGravity(Gravity.CENTER);
        editorContainer.addView(tv);
        title.addOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    protected void initLayout() {
        fragRoot = new LinearLayout(getActivity());
        fragRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        editorContainer = new LinearLayout(getActivity());
        // On a tablet the editor is a fixed white panel centred on a cover colour; on a phone it
        // fills the screen.
        if (IFContextManager.isPad()) {
            fragRoot.setBackgroundColor(IFUIConstants.COVER_VIEW_COLOR);
            fragRoot.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams para;
            fragRoot.setClickable(true);
            WindowManager wm = getActivity().getWindowManager();
            // Height is the screen height less 50dp at top and bottom, capped at 620dp, and width
            // is 540dp; if dip2px gave 100 for 50 and 1240 for 620, a 2000 px screen gives 2000 -
            // 200 = 1800, capped to 1240.
            int height = wm.getDefaultDisplay().getHeight() - IFHelper.dip2px(getActivity(), 50) * 2;
            height = height > IFHelper.dip2px(getActivity(), 620) ? IFHelper.dip2px(getActivity(), 620) : height;
            para = new LinearLayout.LayoutParams(IFHelper.dip2px(getActivity(), 540), height);
            editorContainer.setLayoutParams(new ViewGroup.LayoutParams(para));
        } else {
            fragRoot.setBackgroundColor(Color.WHITE);
            editorContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        editorContainer.setOrientation(LinearLayout.VERTICAL);
        editorContainer.setBackgroundColor(Color.WHITE);

        title = new IFParaTitle(getActivity());
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editorContainer.addView(title);
        fragRoot.addView(editorContainer);
    }

    public IFParaBaseEditor getEditor() {
        return editor;
    }

    /**
     * Parses text of the form {a=1, b=2}: braces are stripped, the rest is split on ", " and each
     * token on "=", giving A=1 and B=2. A token with no "=" or an empty value splits into one
     * piece and is skipped, "x=a=b" keeps only "a", and a repeated key keeps its last value.
     */
    protected void initMap(String Para) {
        Para = Para.replace("{", "").replace("}", "");
        if (IFStringUtils.isNotEmpty(Para)) {
            String[] tokens = Para.split(", ");
            for (String token : tokens) {
                String[] key2Value = token.split("=");
                if (key2Value.length > 1) {
                    depPara.put(key2Value[0].toUpperCase(), key2Value[1]);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // editor is null after a failed start, so there is nothing to focus.
        if (this.editor != null) {
            this.editor.getFocus();
        }
    }
}
