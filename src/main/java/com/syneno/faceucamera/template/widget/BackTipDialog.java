/*
 * A two-button AlertDialog built from a layout: the ok and cancel buttons forward taps to a
 * BackTipListener, and TipMode hides the cancel button and the delete-related views.
 */
package com.syneno.faceucamera.template.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.faceucamera.R;

public class BackTipDialog extends AlertDialog
{
	public static enum DialogMode
	{
		TipMode
	};

	public BackTipDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * Must be set before either button is tapped, because both click handlers call it directly.
	 */
	private BackTipListener listener;

	public void setListener(BackTipListener listener)
	{
		this.listener = listener;
	}

	TextView tvRetryUpload;
	DialogMode mode;
	/**
	 * Resource ids read once in setupViews, where -1 keeps the layout's own text. Set these and
	 * mode before the dialog is first shown, since onCreate applies them only then.
	 */
	int deleteTextRes = -1;
	int titleTextRes = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews()
	{
		setContentView(R.layout.view_back_tip_dialog);
		tvRetryUpload = (TextView) findViewById(R.id.btn_cancel);
		tvRetryUpload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onCancel();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onConfirm();
			}
		});
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		if (-1 != deleteTextRes)
			tvDelete.setText(deleteTextRes);

		// TipMode leaves only the ok button and the title, and the emoji image is cleared rather
		// than hidden.
		if (mode == DialogMode.TipMode)
		{
			tvRetryUpload.setVisibility(View.INVISIBLE);
			if (titleTextRes != -1)
			{
				TextView textview = ((TextView) findViewById(R.id.tv_title));
				textview.setText(titleTextRes);

			}
			tvDelete.setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_dot).setVisibility(View.INVISIBLE);
			ImageView imageView = ((ImageView) findViewById(R.id.emj));
			imageView.setImageBitmap(null);
		}

	}


	public interface BackTipListener
	{
		void onConfirm();

		void onCancel();
	}

	TextView tvDelete;

}
