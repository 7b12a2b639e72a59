/*
 * Editor fragment for a parameter widget that, when the user goes back, hands the editor straight
 * to the host activity by widget index without validating it. onCreate also reads "type" and
 * "index", and the back listener chooses the report or the form activity from the type.
 */
package com.fr.android.parameter.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivity;
import com.fr.android.report.IFBaseReportViewActivity;

import java.util.HashMap;
import java.util.Map;

public class IFEditorFragmentPara extends IFEditorFragment {
    /**
     * Position of the widget in the host, echoed back in onFragParaReturn.
     */
    private int widgetIndex;
    private String tType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tType = this.getArguments().getString("type");
        widgetIndex = this.getArguments().getInt("index");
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", editor.getValue());
                map.put("realValue", editor.getRealValue());
                map.put("type", editor.getType());
                editor.hideKeyboard();

                // A type of "cpt" expects an IFBaseReportViewActivity host and anything else an
                // IFFormActivity; the wrong host makes the cast throw.
                if (IFComparatorUtils.equals(tType, "cpt")) {
                    ((IFBaseReportViewActivity) getActivity()).onFragParaReturn(widgetIndex, editor);
                } else {
                    ((IFFormActivity) getActivity()).onFragParaReturn(widgetIndex, editor);
                }
                getActivity().onBackPressed();
            }
        });
    }

}
