/*
 * Binds a list of FileItem entries to rows that show a name, a thumbnail and a creation time, and
 * drives a per-row action menu. The mode depends on whether a DocumentsItemCallback was passed.
 * With a callback, a tap opens the item or runs the menu action that was tapped, and a long press
 * (unless read-only) marks the row as selected so its menu shows. Without a callback, a tap opens
 * a dialog offering to merge the tapped file, keeping or deleting the other files. Rename and
 * delete go through FileOperationManager behind dialogs and then ask the callback to reload the
 * list. The selected position is the only per-row state the adapter keeps, and in callback mode
 * every menu action resets it to -1.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.BitmapHelper;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsItemCallback;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.io.File;
import java.util.List;

public class DocumentsFilesDisplayAdapter extends ArrayAdapter<FileItem>{
    
    private Context context;
    private int resource;
    private List<FileItem> data;
    private DocumentsItemCallback documentsItemCallback;
    private FileOperationManager fileOperationManager;
    /**
     * Index of the row whose action menu is shown, or -1 for none. getView compares each position
     * against it, so at most one row shows its menu.
     */
    private int selectedPosition = -1;
    /**
     * getView reassigns this on every call, so it holds the holder of the row bound most recently.
     * The click listeners read it when the click happens, not when the row was bound.
     */
    private ViewHolder holder;
    private BitmapHelper bitmapHelper;
    /**
     * Thumbnail target size in pixels, read from dimension resources and truncated to int. Each
     * row passes it to BitmapHelper.loadBitmap.
     */
    private int imageViewWidth;
    private int imageViewHeight;
    
    private String TAG = "[DocumentsFilesDisplayAdapter]";
    /**
     * When true, getView installs no long-press listener, so in callback mode a row cannot become
     * selected and its menu stays hidden.
     */
    private boolean isReadOnly;
    private AlertDialog alertDialog;
    
    /**
     * The same list is handed to ArrayAdapter and kept in data, and getView reads rows from data
     * directly. The context must be an Activity, because getView casts it to get a layout
     * inflater.
     */
    public DocumentsFilesDisplayAdapter(Context c, int layoutResourceId, List<FileItem> data, DocumentsItemCallback documentsItemCallback) {
        super(c, layoutResourceId, data);
        context = c;
        resource = layoutResourceId;
        this.data = data;
        this.documentsItemCallback = documentsItemCallback;
        this.fileOperationManager = new FileOperationManager(c);
        this.bitmapHelper = new BitmapHelper(c, R.drawable.ic_local_document);
        this.imageViewWidth = (int) c.getResources().getDimension(R.dimen.document_thumb_width);
        this.imageViewHeight = (int) c.getResources().getDimension(R.dimen.document_thumb_height);
    }
    
    /**
     * Takes effect on the next bind only. Nothing is refreshed here, so rows already on screen
     * keep their listeners until the list is rebound.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below capture the item bound to this row.
        final FileItem item = data.get(position);
        // A new row is inflated, and the ViewHolder constructor stores itself as the view's tag. A
        // recycled row gets its holder back from that tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.name.setText(item.getFileName());
        this.bitmapHelper.loadBitmap(Uri.parse(item.getThumbnailPath()), holder.imageView, imageViewWidth, imageViewHeight);
        
        holder.timeStamp.setText(item.getFileCreatedTime());
        // INVISIBLE keeps the menu's space in the layout. For example, with selectedPosition 3
        // only row 3 shows its menu and every other row hides it.
        holder.menuLayout.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
        
        // The callback decides the mode. With one, the row and its menu icons do file actions.
        // Without one, a tap offers to merge into the tapped file.
        if (this.documentsItemCallback != null) {
        
            // One listener serves the row and all five menu icons, and it tells them apart by view
            // id.
            View.OnClickListener menuClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                    // Copy, merge and move are handed to the callback. Delete and rename open
                    // dialogs owned by this adapter. Any other id, such as a tap on the row
                    // itself, lands in default and opens the item.
                    switch (view.getId()) {
                    case R.id.documentsMenuCopy:
                        documentsItemCallback.documentCopy(item.getFilePath(), item.getParentFolderName(), item.getFileName());
                        break;
    
                    case R.id.documentsMenuDelete:
                        delete(item.getParentFolderName(), item.getFileName(), item.getThumbnailPath());
                        break;
    
                    case R.id.documentsMenuEdit:
                        rename(item.getParentFolderName(), item.getFileName());
                        break;
    
                    case R.id.documentsMenuMerge:
                        documentsItemCallback.documentMerge(item);
                        break;
    
                    case R.id.documentsMenuMove:
                        documentsItemCallback.documentsMove(item.getParentFolderName(), item.getFileName());
                        break;
    
                    default:
                        holder.menuLayout.setVisibility(View.GONE);
                        documentsItemCallback.onItemClickAction(item);
                    }
    
                    // Whichever action ran, the selection is cleared afterwards, so the menu
                    // closes.
                    setSelectedDocument(-1);
                    notifyDataSetChanged();
                }
            };
            
            convertView.setOnClickListener(menuClickListener);
            // Only writable lists let a long press select a row and reveal its menu.
            if (!isReadOnly) {
                
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
    
                    @Override
                    public boolean onLongClick(View v) {
                        // setSelectedDocument rebinds the list, so this row's menu appears.
                        // Returning true consumes the press.
                        setSelectedDocument(position);
                        return true;
                    }
                    
                });
            } else {
                // A recycled row may still hold the listener of a writable bind.
                convertView.setOnLongClickListener(null);
            }
            
            holder.move.setOnClickListener(menuClickListener);
            holder.edit.setOnClickListener(menuClickListener);
            holder.copy.setOnClickListener(menuClickListener);
            holder.delete.setOnClickListener(menuClickListener);
            holder.merge.setOnClickListener(menuClickListener);
            
            // The merge icon is offered only for names that Funcs.isPDFDocument accepts.
            // Visibility is set both ways because a recycled row may carry the other state.
            if (Funcs.isPDFDocument(item.getFileName())) {
                holder.merge.setVisibility(View.VISIBLE);
            } else {
                holder.merge.setVisibility(View.GONE);
            }
        } else {
            // Without a callback, a tap opens a three-button dialog that merges into the tapped
            // file.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The file is read from data when the tap happens, at the position this row
                    // was bound to.
                    final FileItem secondFileData = data.get(position);
                    
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The neutral button passes false and the negative button passes true
                            // as deleteOtherFiles. The positive button is the cancel and only
                            // closes the dialog.
                            if (which == AlertDialog.BUTTON_NEUTRAL) {
                                merge(secondFileData, false);
                            } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                                merge(secondFileData, true);
                            }
                        }
                    };
                    
                    // The dialog uses StackedAlertDialogStyle. Save-and-merge is the neutral
                    // button, merge-and-delete is the negative button, and cancel is the positive
                    // button.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.StackedAlertDialogStyle);
                    alertDialogBuilder.setTitle(R.string.merge_to);
                    alertDialogBuilder.setMessage(Funcs.getString(context, R.string.merge_options_title));
                    alertDialogBuilder.setNeutralButton(R.string.merge_options_merge_save, dialogClickListener);
                    alertDialogBuilder.setNegativeButton(R.string.merge_options_merge_delete, dialogClickListener);
                    alertDialogBuilder.setPositiveButton(R.string.cancel,  dialogClickListener);
                    
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // The button bar is reached only after show(), once the dialog's buttons
                    // exist. If the cast or lookup throws, the buttons keep their default layout.
                    try {
                        // stack the dialog buttons vertically
                        LinearLayout buttonBar = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getParent();
                        buttonBar.setOrientation(LinearLayout.VERTICAL);
                    } catch (Exception e) {
                        
                    }
                }
            });
        }

        return convertView;
    }
    
    /**
     * Refreshes at once, so the menu moves to the new row, or disappears when the position is -1.
     */
    public void setSelectedDocument(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    
    /**
     * Returns -1 when no row is selected.
     */
    public int getSelectedDocument() {
        return this.selectedPosition;
    }
    
    /**
     * Lets the user edit only the base name and keeps the old extension. For example, if the field
     * holds " report ", the trimmed "report" is joined with the extension Funcs.getFileExtension
     * takes from the old name.
     */
    private void rename(final String sourceFolderName, final String fileName) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.dialog_prompt, null);
    
        String title = Funcs.getString(context, R.string.change_file_name);
        String message = Funcs.getString(context, R.string.new_name);
        
        final CustomDialog alert = new CustomDialog(context, title, message);
        alert.alertDialogBuilder.setView(promptView);    

        final EditText userInput = (EditText) promptView.findViewById(R.id.et_prompt_input);
        
        // The text is set before the watcher is attached, so the watcher first runs on a user
        // edit. By then createAndShow at the end of this method has shown the dialog whose buttons
        // it toggles.
        userInput.setText(Funcs.getFileNameWithoutExtension(fileName));
        userInput.setFilters(Funcs.textFilter(context, 64));
        userInput.addTextChangedListener(new TextWatcher() {
        
            @Override
            public void afterTextChanged(Editable s) {
                // Save is disabled while the field is empty or only whitespace, and enabled again
                // as soon as it has other text.
                if (s.toString().trim().equals("")) {
                    alert.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    alert.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        alert.alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        
        alert.alertDialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String newFileName = userInput.getText().toString().trim();
                    // A false result from renameFile is reported as a name clash: the prompt
                    // closes and a message dialog opens. An exception is only printed.
                    if (fileOperationManager.renameFile(sourceFolderName, fileName, newFileName + Funcs.getFileExtension(fileName))) {
                        // Rename is reached only from the callback-mode menu, so
                        // documentsItemCallback is set here.
                        documentsItemCallback.notifyDocumentsChanges();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        
                        CustomDialog message_dialog = new CustomDialog(context, R.string.message, R.string.file_name_exists);
                        message_dialog.setPositiveButton(R.string.ok, null);
                        message_dialog.createAndShow();
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        alert.createAndShow();
    }

    /**
     * Asks for confirmation before deleting. If deleteFile fails, nothing else happens.
     */
    private void delete(final String sourceFolderName, final String fileName, final String thumbnailPath) {
        CustomDialog alert = new CustomDialog(context, 
           context.getResources().getString(R.string.remove), 
           context.getResources().getString(R.string.remove_confirmation));
           
        alert.alertDialogBuilder
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    System.out.println(sourceFolderName + " " + fileName);
                    
                    if (fileOperationManager.deleteFile(sourceFolderName, fileName)) {
                        // The cached thumbnail is removed only after the file itself was deleted.
                        // The selection is then cleared and the callback reloads the list.
                        deleteThumbCache(new File(thumbnailPath));
                        setSelectedDocument(-1);
                        documentsItemCallback.notifyDocumentsChanges();
                    }
                }
        });
        
        // A null listener lets Cancel just dismiss the dialog.
        alert.alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alert.create();
        alert.show();
    }
    
    /**
     * Caches the row's view lookups. Its constructor stores it as the row's tag, which getView
     * relies on to get the holder back from recycled rows.
     */
    private static class ViewHolder {
        
        TextView name;
        ImageView imageView;
        TextView timeStamp;
        LinearLayout menuLayout;
        ImageView move;
        ImageView edit;
        ImageView copy;
        ImageView delete;
        ImageView merge;
        
        ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            
            imageView = (ImageView) convertView.findViewById(R.id.documentThumbnail);
            
            timeStamp = (TextView) convertView.findViewById(R.id.timeStamp);
            
            menuLayout = (LinearLayout) convertView.findViewById(R.id.documentsMenuContainer);
            move = (ImageView) convertView.findViewById(R.id.documentsMenuMove);
            edit = (ImageView) convertView.findViewById(R.id.documentsMenuEdit);
            copy = (ImageView) convertView.findViewById(R.id.documentsMenuCopy);
            delete = (ImageView) convertView.findViewById(R.id.documentsMenuDelete);
            merge = (ImageView) convertView.findViewById(R.id.documentsMenuMerge);
            
            convertView.setTag(this);
        }
    }
    
    /**
     * Deletes the cached thumbnail through BitmapHelper, using the file path passed in.
     */
    public void deleteThumbCache(File cachePath) {
        this.bitmapHelper.deleteCacheFile(cachePath);
    }
    
    public void merge(FileItem secondFileData, boolean deleteOtherFiles) {
    }
}
