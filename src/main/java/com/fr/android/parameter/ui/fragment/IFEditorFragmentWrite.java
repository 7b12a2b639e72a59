/*
 * Editor fragment for writing into one report cell, named by report index, column and row read
 * from the arguments. initEditor repeats the base set-up but gives the cell position to the editor
 * through setSubmitNetworkPara instead of setNetworkPara. The back button skips validation and
 * hands the editor to the report activity with the same position.
 */
package com.fr.android.parameter.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

public class IFEditorFragmentWrite extends IFEditorFragment {
    /**
     * Column, row and report index are 0 when their argument is missing, as Bundle.getInt returns.
     */
    protected int col;
    protected int row;
    protected int reportIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.col = this.getArguments().getInt("col");
        this.row = this.getArguments().getInt("row");
        this.reportIndex = this.getArguments().getInt("reportIndex");
    }

    @Override
    protected void initEditor() {
        if (options != null) {
            title.checkType(options.optString("type"));
            title.setTitle(options.optString("text"));
            editor = IFParaWidgetEditorFactory.createParaWidget(this.getActivity(), null, null, options, this.sessionID);
            if (editor != null) {
                editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                editor.setTitleBar(title);
                editor.setDepMap(depPara);
                initTitleListener();
                editorContainer.addView(editor);
                // col, row and reportIndex are already set here, since onCreate runs before
                // onCreateView in the fragment lifecycle.
                editor.setSubmitNetworkPara(url, sessionID, col, row, reportIndex);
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", editor.getValue());
                map.put("realValue", editor.getRealValue());
                map.put("type", editor.getType());
                // The keyboard is hidden before handing over; the host must be an
                // IFBaseReportViewActivity or the cast on the next line throws.
                editor.hideKeyboard();
                ((IFBaseReportViewActivity) getActivity()).onFragWriteReturn(reportIndex, col, row, editor);
                getActivity().onBackPressed();
            }
        });
    }
}
