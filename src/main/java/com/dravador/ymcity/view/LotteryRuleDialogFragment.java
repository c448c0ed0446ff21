/*
 * Shows the lottery rules as a dialog whose OK button closes it and then notifies an optional
 * callback. Callers create it through newInstance, which stores the callback on the new fragment.
 * When the dialog is built, its window height is set to 45% of the screen height.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dravador.ymcity.R;

public class LotteryRuleDialogFragment extends DialogFragment
{
    private String title;
    /**
     * Each instance keeps the listener given to newInstance, and lets it go with the fragment.
     */
    private DialogClickListener mListener;

    public static LotteryRuleDialogFragment newInstance(DialogClickListener l)
    {
        LotteryRuleDialogFragment frag = new LotteryRuleDialogFragment();
        frag.mListener = l;
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The style comes from R.style.Dialog; the layout is inflated with no parent, so the
        // inflater does not apply its root layout params.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.lottery_rule_dialog_layout, null, false);
        TextView ruleTitle = (TextView)dialogView.findViewById(R.id.rule_dialog_title);
        TextView ruleContent = (TextView)dialogView.findViewById(R.id.rule_dialog_content);
        Button btnOk = (Button)dialogView.findViewById(R.id.rule_dialog_okbtn);
        ruleTitle.setText("抽奖规则");
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes before the callback runs, and a fragment made without a
                // listener just closes.
                dialog.dismiss();
                if (mListener != null)
                {
                    mListener.doPositiveClick();
                }
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The int cast truncates: on a 1920-pixel-high display the height becomes 864, while the
        // width is left as the window already has it.
        p.height = (int)(d.getHeight() * 0.45);
        dialogWindow.setAttributes(p);
        return dialog;
    }

    public interface DialogClickListener
    {
        public void doPositiveClick();
    }

}
