package com.dorrivia.diagnosticsettherapeutique.fnh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.tools.OnFinishListener;

import java.util.Date;

public class EditNoteFragment extends Fragment implements View.OnKeyListener {
	private View main;

	private long oldDate;
	private boolean back;
	private String note;


	private void setData() {
		note = MainActivity.dbU.getNote(getArguments().getString("id"));
		((EditText) main.findViewById(R.id.edit)).setText(note);
	}

	private void setListeners() {
		main.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!note.equals(((EditText) main.findViewById(R.id.edit)).getText().toString()))
					MainActivity.dbU.changeNote(getArguments().getString("id"), ((EditText) main.findViewById(R.id.edit)).getText().toString(),
							getArguments().getInt("type"));
				MainActivity.back(getActivity());
			}
		});
	}

	public void back(final String id, final int type, final OnFinishListener onFinishListener) {
		if (!note.equals(((EditText) main.findViewById(R.id.edit)).getText().toString())) {
			new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.question_enregistrer))
					.setPositiveButton(getActivity().getResources().getString(R.string.question_oui), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.dbU.changeNote(id, ((EditText) main.findViewById(R.id.edit)).getText().toString(), type);
							dialog.dismiss();
							onFinishListener.onFinish();

						}
					}).setNegativeButton(getActivity().getResources().getString(R.string.question_non), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onFinishListener.onFinish();

				}
			}).show();

		} else
			onFinishListener.onFinish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_fiche_note, container, false);

		main.findViewById(R.id.edit).setOnKeyListener(this);

		setData();
		setListeners();

		return main;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// two key events within 200 ms mark a back press that should also leave the screen
		if (MainActivity.isKeyboardOut || new Date().getTime() - oldDate <= 200) {
			if (new Date().getTime() - oldDate <= 200)

				back = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
			((EditNoteFragment) getFragmentManager().findFragmentById(R.id.fiche)).back(getArguments().getString("id"), getArguments().getInt("type"), new OnFinishListener() {

				@Override
				public void onFinish() {
					if (back)
						MainActivity.back(getActivity());
					back = false;
				}
			});
		oldDate = new Date().getTime();
		return false;
	}
}
