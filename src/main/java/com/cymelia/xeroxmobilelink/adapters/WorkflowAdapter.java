/*
 * Backs a grid of workflow buttons, with edit, copy and delete actions. notifyDataSetChanged keeps
 * one "create workflow" item with ID 0 at the end of the list, and copies are inserted just before
 * it. A tap first goes through RateUs.checkForRating: if it returns false, the workflow starts at
 * once; otherwise it can start later through the isUserInRating interaction registered in the
 * constructor. A long press on a workflow with an ID above 3 records its position in
 * selectedPosition. On the next redraw that button's menu is shown, and every action path finishes
 * by clearing the selection to -1, which also refreshes the grid.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.rateus.RateUs;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.WorkflowItem;
import com.cymelia.xeroxmobilelink.callbacks.WorkflowCallback;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNameAlreadyExistsException;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNotFoundException;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

import java.util.ArrayList;

public class WorkflowAdapter extends ArrayAdapter<WorkflowItem> {

	private final Context context;
	private final int resource;
	private final ArrayList<WorkflowItem> data;
	private WorkflowCallback callback;
	/**
	 * Created again for each delete or copy; no other code reads it.
	 */
	private WorkflowDatasetManager wdm;
	private RateUs rateUs;

	/**
	 * Position of the button whose menu is open, or -1 when no menu is open; getView compares each
	 * position against it.
	 */
	private int selectedPosition = -1;

	public class ViewHolder {
		RelativeLayout workflowBtn;
		View workflow;
		ImageView icon;
		TextView text;
		LinearLayout menuContainer;
		ImageView editBtn;
		ImageView copyBtn;
		ImageView deleteBtn;
		ImageView image;
	}

	/**
	 * Constructor for the adapter.
	 * 
	 * @param context
	 *            The {@link Context}.
	 * @param resource
	 *            The XML file that represents the workflow items to display.
	 * @param data
	 *            The {@link ArrayList} of {@link WorkflowItem} to display.
	 */
	public WorkflowAdapter(Context context, int resource,
			ArrayList<WorkflowItem> data) {
		super(context, resource, data);

		this.context = context;
		this.resource = resource;
		this.data = data;

		// The interaction hands back the item and position that were given to checkForRating, so a
		// run postponed by the rating flow still starts the right workflow.
		rateUs = new RateUs(context);
		rateUs.registerForInteractions(new RateUs.Interactions() {
			
			@Override
			public void isUserInRating(boolean isInRating, Object workflowItem, int position) {
				startWorkflow((WorkflowItem) workflowItem, position);
			}
		});
	}
	
	/**
	 * If a workflow is selected, decides on the action needed for some 
	 * workflows. Then calls the callback that handles the execution of a 
	 * workflow. Also sets selected workflow to -1.
	 * 
	 * @param item
	 *            The workflow item that was pressed.
	 * @param position
	 *            The position of the workflow item.
	 */
	private void startWorkflow(WorkflowItem item, int position) {
		// ID 0 is the trailing create item. IDs 1 to 3, and any ID below 0, run without checks.
		// Higher IDs need at least one account. For example, ID 5 with an empty account list shows
		// the blank destination error and does not run.
		if (item.getWorkflow().getWorkflowId() == 0) {
			callback.createWorkflowButtonPressed(position);
		} else if (item.getWorkflow().getWorkflowId() <= 3) {
			// Workflows with IDs up to 3 run without a destination check.
			callback.runOrEditWorkflowButtonPressed(item.getWorkflow(),
					"run", position);
		} else {
			if (item.getWorkflow().getAccounts() == null
					|| item.getWorkflow().getAccounts().size() <= 0) {
				CustomDialog blankDestinationDialog = new CustomDialog(
						context,
						Funcs.getString(context, R.string.error),
						Funcs.getString(context, R.string.blank_destination));
				blankDestinationDialog.alertDialogBuilder.setPositiveButton(
						Funcs.getString(context, R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						});
				blankDestinationDialog.create();
				blankDestinationDialog.show();
			} else { // Found a destination so proceed
				callback.runOrEditWorkflowButtonPressed(item.getWorkflow(),
						"run", position);
			}
		}

		// Runs on every branch, including the error dialog, so any open menu closes after a tap.
		setSelectedWorkflow(-1);
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		final WorkflowItem itemWorkflow = data.get(position);
		final ViewHolder holder;

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// A recycled view already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		View gridView = convertView;
		if (gridView == null) {
			gridView = inflater.inflate(resource, parent, false);

			holder = new ViewHolder();

			holder.workflow = gridView.findViewById(R.id.workflowBtn);
			holder.icon = (ImageView) gridView.findViewById(R.id.icon);
			holder.text = (TextView) gridView.findViewById(R.id.text);
			holder.menuContainer = (LinearLayout) gridView
					.findViewById(R.id.ll_menu_container);
			holder.editBtn = (ImageView) gridView.findViewById(R.id.editBtn);
			holder.copyBtn = (ImageView) gridView.findViewById(R.id.copyBtn);
			holder.deleteBtn = (ImageView) gridView.findViewById(R.id.deleteBtn);
			
			// The image view is only looked up on tablets, and the drawable below goes to image on
			// tablets and to icon otherwise.
			if (Funcs.isTablet(context)) {
				holder.image = (ImageView) gridView.findViewById(R.id.image);
			}

			gridView.setTag(holder);
		} else {
			holder = (ViewHolder) gridView.getTag();
		}

		String title = itemWorkflow.getWorkflow().getWorkflowName();

		holder.text.setText(title);

		if (Funcs.isTablet(context)) {
			holder.image.setImageDrawable(itemWorkflow.getDrawable());
		} else {
			holder.icon.setImageDrawable(itemWorkflow.getDrawable());
		}

		// Only the selected position shows its menu, brought in front of the button. Every other
		// position hides it with INVISIBLE, so the space is kept. Because recycled views come back
		// here, a view reused for another position loses the menu that was open on it.
		if (position == selectedPosition) {
			holder.menuContainer.setVisibility(View.VISIBLE);
			holder.menuContainer.bringToFront();
			holder.menuContainer.invalidate();
			// Use the selected background while the menu is shown under the button.
			Funcs.setBG(holder.workflow, Funcs.getImage(context,
					R.drawable.rounded_button_pale_gray_selected));
		} else {
			holder.menuContainer.setVisibility(View.INVISIBLE);
			Funcs.setBG(holder.workflow, Funcs.getImage(context,
					R.drawable.rounded_button_pale_gray));
		}

		gridView.setTag(holder);

		// Listeners are attached again on every call because a recycled view may now show a
		// different item and position.
		holder.workflow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rateUs.checkForRating( itemWorkflow, position )) {
					startWorkflow(itemWorkflow, position);
				}				
			}
		});

		holder.workflow.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v){
				// Returning false leaves the long press unhandled for the create item and for IDs
				// up to 3, so their menu never opens.
				if (itemWorkflow.getWorkflow().getWorkflowId() <= 3) {
					// Workflows with IDs up to 3 have no menu.
					return false;
				} else {
					setSelectedWorkflow(position);
					return true;
				}				
			}
		});

		holder.editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.runOrEditWorkflowButtonPressed(itemWorkflow.getWorkflow(),
						"edit", position);		
			}
		});

		holder.copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCopyWorkflow(position, itemWorkflow.getWorkflow());
			}
		});

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog confirm = new CustomDialog(
						context,
						Funcs.getString(context,
								R.string.confirm_delete_header),
						Funcs.getString(context,
								R.string.remove_confirmation));
				confirm.alertDialogBuilder.setPositiveButton(Funcs.getString(
						context, R.string.delete),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								try {
									// The item is removed from the grid below even when the store
									// reports WorkflowNotFoundException, so the button disappears
									// in both cases.
									wdm = new WorkflowDatasetManager(context);
									wdm.deleteWorkflow(itemWorkflow.getWorkflow()
											.getWorkflowId());
								} catch (WorkflowNotFoundException e) {
									CustomDialog wfnfeDialog = new CustomDialog(
											context, Funcs.getString(context,
													R.string.error),
											Funcs.getString(
													context,
													R.string.could_no_delete_workflow));

									wfnfeDialog.alertDialogBuilder
											.setPositiveButton(
													Funcs.getString(context,
															R.string.ok),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// do nothing. The
															// dialog will just
															// close when ok is
															// pressed
														}
													});
									wfnfeDialog.create();
									wfnfeDialog.show();
								} // end of try/catch

								// ArrayAdapter was built on the same data list, so remove takes
								// the item out of data. The setSelectedWorkflow call after it then
								// closes the menu and refreshes.
								remove(itemWorkflow); // Remove from adapter;
														// deletes from display

								setSelectedWorkflow(-1);

							}
						});
				confirm.alertDialogBuilder.setNegativeButton(Funcs.getString(
						context, R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						});
				confirm.create();
				confirm.show();
			}
		});

		return gridView;
	}

	public void setCallback(WorkflowCallback callback) {
		this.callback = callback;
	}

	@Override
	public void notifyDataSetChanged() {
		// Adds the create item when the list is empty or the last item's ID is not 0, so each
		// refresh keeps it as the last entry. Example: [A(5), B(7)] becomes [A(5), B(7),
		// Create(0)]; the next call sees ID 0 last and adds nothing.
		if (data == null || data.isEmpty()
				|| data.get(data.size() - 1).getWorkflow().getWorkflowId() != 0l) {
			addCreateWorkflow();
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * This method adds an additional workflow item to the end of list. This
	 * item should be used to allow the user the ability to make a new workflow.
	 */
	private void addCreateWorkflow() {
		// A fresh Workflow is given only a name; its ID is never set, so notifyDataSetChanged
		// detects the item by ID 0.
		Workflow w = new Workflow();
		w.setWorkflowName(Funcs.getString(context,
				R.string.create_workflow));
		data.add(new WorkflowItem(w, context.getResources()
				.getDrawable(R.drawable.ic_wf_create_new)));
	}

	/**
	 * This method handles copying a workflow. 1st, it prompts the user for a
	 * name for the new workflow 2nd, it copies the workflow as a new workflow.
	 * 3rd, the new workflow is inserted into the adapter.
	 *
	 * @param position
	 *            The position of the workflow to be copied.
	 * @param selectedWorkflow
	 *            The workflow to be copied
	 */
	private void handleCopyWorkflow(int position,
			final Workflow selectedWorkflow) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View promptView = inflater.inflate(R.layout.dialog_prompt, null);

		String title = String.format(Funcs.getString(context,
				R.string.copy_quote_dynamicname_quote), selectedWorkflow
				.getWorkflowName());
		String message = Funcs.getString(context, R.string.new_name);

		final CustomDialog alert = new CustomDialog(context, title, message);
		alert.alertDialogBuilder
			.setView(promptView);
		// The watcher enables the positive button only when the trimmed text is not blank. For
		// example, "  " keeps OK disabled and " Scan " enables it.
		final EditText input = (EditText) promptView
			.findViewById(R.id.et_prompt_input);
		input.setFilters(Funcs.textFilter(context, 32));
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// do nothing
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().equals("")) {
					alert.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(false);
				} else {
					alert.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(true);
				}
			}
		});	
		
		alert.alertDialogBuilder
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface waDlgNegClicked, int id) {
						waDlgNegClicked.cancel();
						setSelectedWorkflow(-1);
					}
				});


		alert.alertDialogBuilder
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
		
							public void onClick(DialogInterface waDlgPosClicked, int id) {
								try {
									String workflownew = input.getText()
											.toString().trim();
		
									wdm = new WorkflowDatasetManager(context);
									// The copy is loaded again from the store by ID, not taken
									// from selectedWorkflow. Its ID is set to 0 and it gets the
									// trimmed new name before it is saved.
									Workflow w = wdm.getWorkflow(selectedWorkflow
											.getWorkflowId());
									w.setWorkflowId(0);
									w.setWorkflowName(workflownew);
									
						
									if (wdm.saveWorkflow(w)) {
										Drawable d = Funcs.getDrawableForWorkflow(w,
												context);
										// Inserting at size minus one places the copy just before
										// the create item, so that item stays last.
										data.add(data.size() - 1, new WorkflowItem(w, d));
									} else {
										// A save that returns false goes to the generic error
										// dialog through the general catch below.
										throw new IllegalStateException("The copy was not saved");
									}
								} catch (WorkflowNameAlreadyExistsException e) {
									// A name already in use shows its own error; any other failure
									// reaches the general catch.
									CustomDialog nameExistsDialog = new CustomDialog(
											context,
											Funcs.getString(context, R.string.error),
											Funcs.getString(context,
													R.string.could_not_add_workflow));
		
									nameExistsDialog.alertDialogBuilder
											.setPositiveButton(
													Funcs.getString(context,
															R.string.ok),
													new DialogInterface.OnClickListener() {
		
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// do nothing. The
															// dialog will just
															// close when ok is
															// pressed
														}
													});
									nameExistsDialog.create();
									nameExistsDialog.show();
		
								} catch (Exception e) {
		
									e.printStackTrace();
									CustomDialog copyErrorDialog = new CustomDialog(
											context,
											Funcs.getString(context, R.string.error),
											Funcs.getString(context,
													R.string.error_occurred_try_later));
									copyErrorDialog.alertDialogBuilder.setPositiveButton(
											Funcs.getString(context, R.string.ok), null);
									copyErrorDialog.create();
									copyErrorDialog.show();
		
								} // end of catch
		
								setSelectedWorkflow(-1);
							}
						});
		
		alert.createAndShow();
		// This must follow createAndShow, since the positive button is taken from the dialog that
		// call shows. The dialog therefore opens with OK disabled until a name is typed.
		alert.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Set the selected workflow and refresh the adapter.
	 *
	 * @param position
	 *            The position of the selected workflow.
	 */
	public void setSelectedWorkflow(int position) {
		// notifyDataSetChanged runs getView again for the visible buttons, which shows or hides
		// each menu, and it also checks the trailing create item again.
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
}
