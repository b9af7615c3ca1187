package ar.com.daidalos.afiledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for aFileDialog: lists a folder's subfolders and the files matching the filter, opens
 * a tapped folder, and hands a tapped file, confirmed where that is set, to the listeners.
 */
public class FileChooserDialog extends Dialog {
    public interface OnFileSelectedListener {
        void onFileSelected(Dialog source, File file);

        void onFileSelected(Dialog source, File folder, String name);
    }

    private final List<OnFileSelectedListener> listeners = new ArrayList<>();
    private final ListView list;
    private String filter = ".*";
    private boolean confirm;

    public FileChooserDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        list = new ListView(context);
        setContentView(list);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * onCreate is ignored because this stub has no file creation. aFileDialog also uses onCreate
     * to ask for confirmation before creating a file.
     */
    public void setShowConfirmation(boolean onSelect, boolean onCreate) {
        confirm = onSelect;
    }

    public void addListener(OnFileSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void show() {
        open(Environment.getExternalStorageDirectory());
        super.show();
    }

    private void open(File folder) {
        setTitle(folder.getPath());
        File[] found = folder.listFiles(file -> file.isDirectory() || file.getName().matches(filter));
        File[] files = found == null ? new File[0] : found;
        Arrays.sort(files);
        List<String> names = new ArrayList<>();
        for (File file : files)
            names.add(file.getName() + (file.isDirectory() ? "/" : ""));
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files[position];
            if (file.isDirectory())
                open(file);
            else if (confirm)
                new AlertDialog.Builder(getContext()).setMessage(file.getName())
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> select(file))
                        .setNegativeButton(android.R.string.cancel, null).show();
            else
                select(file);
        });
    }

    private void select(File file) {
        // Only the one-file callback is made. The folder-and-name callback, which aFileDialog
        // makes for a newly created file, never fires in this stub.
        for (OnFileSelectedListener listener : listeners)
            listener.onFileSelected(this, file);
    }
}
