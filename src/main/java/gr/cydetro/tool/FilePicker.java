package gr.cydetro.tool;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements a file picker dialog.
 */
public class FilePicker extends Activity {

	/**
	 * File filter;
	 */
	private static FileFilter fileFilter;
	/**
	 * Files most recently listed.
	 */
	private File[] files;
	/**
	 * Localized strings.
	 */
	private ToolResources strings;
	/**
	 * File/folder icon provider.
	 */
	private IconProvider icons;
	/**
	 * Visual elements.
	 */
	private FilePickerLayout layout;
	/**
	 * File list adapter.
	 */
	private FileListAdapter adapter;
	/**
	 * Valid storage roots.
	 */
	private File[] storageRoots;
	/**
	 * Root directory path.
	 */
	private String rootPath;
	/**
	 * Current directory.
	 */
	private File currentDir;
	/**
	 * Transient selection state.
	 */
	private boolean[] selected;
	/**
	 * File validator.
	 */
	private static FileValidator validator;

	/**
	 * Preferences file for last configuration.
	 */
	private String preferencesFile = FilePicker.class.getSimpleName();

	private boolean folderMode;
	private boolean gridMode;
	/**
	 * Support for creating directories.
	 */
	private boolean createFolders;
	/**
	 * Access level for directories.
	 */
	private boolean writeStorage;
	/**
	 * File sorting order.
	 */
	private static Comparator<File> fileComparator = createComparator();
	/**
	 * Starting folder.
	 */
	private String startFolder;

	/**
	 * Support selection of multiple items.
	 */
	private boolean selectMultiple;
	/**
	 * Default language.
	 */
	private String language = Locale.getDefault().getLanguage();

	/*
	 * Lifecycle events.
	 */
	@Override
	protected void onCreate(Bundle state) {

		// apply theme
		if (ToolSettings.themeId != 0) {
			setTheme(ToolSettings.themeId);
		}

		super.onCreate(state);

		// process arguments
		Intent intent = getIntent();
		if (intent != null) {
			createFolders = intent.getBooleanExtra("createFolders", createFolders);
			folderMode = intent.getBooleanExtra("folderMode", folderMode);
			gridMode = intent.getBooleanExtra("gridMode", gridMode);
			if (intent.hasExtra("language")) {
				language = intent.getStringExtra("language");
			}
			if (intent.hasExtra("preferencesFile")) {
				preferencesFile = intent.getStringExtra("preferencesFile");
			}
			selectMultiple = intent.getBooleanExtra("selectMultiple", selectMultiple);
			if (intent.hasExtra("startFolder")) {
				startFolder = intent.getStringExtra("startFolder");
			}
			writeStorage = intent.getBooleanExtra("writeStorage", writeStorage);
		}

		// set language
		Locale.setDefault(new Locale(language));

		// get resources
		WeakReference<Context> self = new WeakReference<Context>(this);
		strings = new ContextToolResources(self.get());
		icons = new IconProvider(strings);

		// create title container
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// use custom view as it is more flexible and will be
			// cropped on activity resize
			setTitle(null);
			// The title goes in a custom view so long paths are ellipsized and can wrap to three
			// lines.
			titleView = new TextView(self.get());

			// set ellipsis because the title will be cropped on
			// activity resize if it is too long
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			
			// center vertically
			titleView.setGravity(Gravity.CENTER_VERTICAL);

			// dialog may be elongated so allow title to wrap
			titleView.setMaxLines(3);
			
			// set color
			if (Build.VERSION.SDK_INT >= 21) {
				titleView.setTextColor(0xFFFFFFFF);
			}
			
			// use title view
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(titleView);
		}

		// create layout
		layout =
			new FilePickerLayout(
				self.get(),
				icons,
				gridMode,
				folderMode);

		// set adapter
		adapter = new FileListAdapter(
				icons,
				gridMode,
				folderMode);
		if (gridMode) {
			((GridView) layout.fileList).setAdapter(adapter);
		} else {
			((ListView) layout.fileList).setAdapter(adapter);
		}

		// show "create folder" button
		layout.newFolderButton
			.setVisibility(
				(createFolders) ? View.VISIBLE : View.GONE);

		// set layout
		setContentView(layout);

		// request permissions
		boolean requestPermission = false;
		if (Build.VERSION.SDK_INT >= 23
			&& !ToolUtils.hasStoragePermission(this, writeStorage)) {
			SharedPreferences prefs =
				getSharedPreferences(
					FilePicker.class.getSimpleName(),
					MODE_PRIVATE);
			// The permission is requested on first launch (no flag stored yet) or when the system
			// says a rationale should be shown; once the user has denied with "don't ask again"
			// neither holds and no request is made.
			requestPermission =
				prefs
					.getBoolean(
						ToolUtils.getStoragePermission(writeStorage),
						false) == false
					|| shouldShowRequestPermissionRationale(
						ToolUtils.getStoragePermission(writeStorage));

			if (requestPermission) {
				// request permission
				requestPermissions(
					new String[] { ToolUtils
						.getStoragePermission(writeStorage) },
					0);

				// avoid showing message again after user has
				// denied permission request and did not check the
				// box not to ask again
				prefs
					.edit()
					.putBoolean(
						ToolUtils
							.getStoragePermission(writeStorage),
						true)
					.apply();
			}
		}
		// While a permission request is pending, the hint is deferred to
		// onRequestPermissionsResult so the toast does not appear behind the system dialog.
		if (!requestPermission) {
			showSelectionMessage();
		}

		// assign listeners
		setListeners();
	}

	/**
	 * Assigns listeners to controls.
	 */
	private void setListeners() {

		// section for click listener
		layout.fileList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {
						// id (not position) indexes files; slot 0 holds the parent directory
						// whenever currentDir has a parent, so a click on it walks up one level.
						final File file = files[(int) id];
						if (file.isDirectory()) {
							currentDir = file;
							refreshList();
						} else {
							// toggle selection of the file
							if (!folderMode) {
								// In single-selection mode every other entry is cleared so at most
								// one file stays selected; in multiple mode only the clicked entry
								// toggles.
								for (int i =
									0; i < selected.length; i++) {
									if (i == id) {
										selected[i] =
												!selected[i];
									} else if (!selectMultiple) {
										selected[i] = false;
									}
								}
								adapter
									.setSelection(selected);
								adapter
									.notifyDataSetChanged();
								updateSelectionState();
							}
						}
					}
				});

		// section for long click listener
		layout.fileList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {

						// cancel if the activity is finishing
						if (isFinishing()) {
							return false;
						}

						// cancel if the current folder is the
						// storage root
						if (isAtStorageRoot()) {
							return false;
						}

						// cancel if the list item is the parent
						// directory entry
						if (id == 0
								&& currentDir
										.getParentFile() != null) {
							return false;
						}

						// get file
						final File file = files[(int) id];

						// create alert
						AlertDialog.Builder builder =
								new AlertDialog.Builder(
										FilePicker.this);
						builder
								.setIcon(
										icons
												.getIcon(
												(file.isDirectory())
													? ToolResources.Drawables.tool_file_picker_folder_small
													: ToolResources.Drawables.tool_file_picker_file_small));
						builder
								.setTitle("\""
										+ file.getName()
										+ "\"");

						// set action items
						String[] items =
							new String[] {
								strings
									.getString(ToolResources.Strings.tool_item_rename),
								strings
									.getString(ToolResources.Strings.tool_item_delete) };
						builder
								.setItems(
										items,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int item) {
												switch (item) {
													case 0:
														showRenameDialog(file);
														break;
													case 1:
														showDeleteDialog(file);
														break;
													default:
														break;
												}
											}
										});
						builder
								.setNegativeButton(
										strings
												.getString(ToolResources.Strings.tool_button_cancel),
										null);

						// show alert
						builder.show();
						return true;
					}
				});

		// section for new folder button
		layout.newFolderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewFolderDialog();
			}
		});

		// section for refresh button
		layout.refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilePicker.this.refreshList();
			}
		});

		// section for root button
		layout.rootButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel if the root is already shown
				File parent = new File(rootPath);
				// Returning to the root is skipped when it is already shown, avoiding a needless
				// reload.
				if (!parent.equals(currentDir)) {
					currentDir = parent;
					refreshList();
				}
			}
		});

		// section for OK button
		layout.selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});
	}

	/**
	 * Creates the file comparator.
	 * @return The file comparator.
	 */
	private static Comparator<File> createComparator() {
		return new Comparator<File>() {
			/* (non-Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			@Override
			public int compare(File file1, File file2) {
				return compareFiles(file1, file2);
			}
			protected int compareFiles(File o1, File o2) {
				// Directories sort before files; within each group names compare
				// case-insensitively, so "b" comes before "C".
				if (o1.isDirectory() && !o2.isDirectory()) {
					// directory before file
					return -1;
				} else if (!o1.isDirectory() && o2.isDirectory()) {
					// file after directory
					return 1;
				} else {
					// in the same group compare names ignoring case
					return o1
						.getName()
						.compareToIgnoreCase(o2.getName());
				}
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The default locale is set again here because a configuration change can reset it to the
		// system language.
		Locale.setDefault(new Locale(language));
	}

	/*
	 * Request permission result listener.
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		// Request code 0 matches the code passed to requestPermissions in onCreate.
		if (requestCode == 0) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showSelectionMessage();
			} else {
				ToolUtils
					.showToastAt(
						FilePicker.this,
						MessageFormat
							.format(
								strings
									.getString(ToolResources.Strings.tool_message_permission_storage),
								getString(getApplicationInfo().labelRes)),
						Toast.LENGTH_LONG,
						Gravity.CENTER,
						0,
						0);
			}
		}
	}

	/*
	 * Lifecycle events.
	 */

	@Override
	protected void onStart() {
		super.onStart();

		// notify application
		ActivityTracker.activityStarted();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// get root path
		rootPath =
			ToolUtils
				.getStorageRoot(this, writeStorage)
				.getAbsolutePath();

		// load storage roots
		loadStorageRoots();

		// get last configuration, if there is no starting folder
		if (startFolder != null) {
			currentDir = new File(startFolder);
		} else {
			SharedPreferences prefs =
				getSharedPreferences(
					preferencesFile,
					Activity.MODE_PRIVATE);
			// The last directory is restored only when no start folder was passed in.
			currentDir =
				new File(
					prefs
						.getString(
							"currentDirectory",
							rootPath));
		}

		// check if current directory exists and can be read from
		if (!isAtStorageRoot()
				&& (!currentDir.exists()
						|| !currentDir.canRead() || (writeStorage && !currentDir
								.canWrite()))) {
			// start from root
			currentDir = new File(rootPath);
		}

		// refresh the list
		refreshList();
	}

	@Override
	protected void onPause() {
		// save last configuration
		SharedPreferences prefs =
			getSharedPreferences(
				preferencesFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Clearing first leaves at most the current directory in this preferences file.
		editor.clear();
		if (currentDir != null) {
			editor
				.putString(
					"currentDirectory",
					currentDir
						.getAbsolutePath());
		}
		editor.apply();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// notify application
		ActivityTracker.activityStopped();
		super.onStop();
	}

	/**
	 * Refreshes the file list.
	 */
	private void refreshList() {
		// The storage list only exists from API 19 on; earlier versions always list the current
		// directory.
		if (Build.VERSION.SDK_INT >= 19
				&& isAtStorageRoot()) {
			// set directory displayed as title
			if (titleView != null) {
				titleView
					.setText(
						strings
							.getString(ToolResources.Strings.tool_label_storage));
			} else {
				setTitle(strings
					.getString(ToolResources.Strings.tool_label_storage));
			}

			// get file list
			files = storageRoots;
			adapter.setFiles(files, false);
			adapter.setStorageRootMode(true);

			// update adapter
			adapter.notifyDataSetChanged();

			// reset selection
			selected = new boolean[files.length];
			updateSelectionState();
		} else {
			// set directory displayed as title
			if (titleView != null) {
				titleView
					.setText(currentDir
						.getAbsolutePath());
			} else {
				setTitle(currentDir.getAbsolutePath());
			}

			// get file list
			if (fileFilter == null) {
				files = currentDir.listFiles();
			} else {
				files =
					currentDir
						.listFiles(fileFilter);
			}
			// listFiles returns null when the directory cannot be read or is not a directory; an
			// empty array keeps the selection and adapter code working on an empty list.
			if (files == null) {
				files = new File[0];
			} else {
				// sort file list
				Arrays
					.sort(
						files,
						fileComparator);
			}
			// set ".." as first
			if (currentDir.getParentFile() != null) {
				// The parent directory is prepended after sorting so it always stays first.
				// Example: three sorted children give a four-slot array with the parent at index 0
				// and the children at 1 to 3.
				File[] temp = new File[files.length + 1];
				temp[0] = currentDir.getParentFile();
				System
					.arraycopy(
						files,
						0,
						temp,
						1,
						files.length);
				files = temp;
				adapter.setFiles(files, true);
			} else {
				adapter.setFiles(files, false);
			}
			adapter.setStorageRootMode(false);

			// update adapter
			adapter.notifyDataSetChanged();

			// reset selection
			selected = new boolean[files.length];
			updateSelectionState();
		}
	}

	/**
	 * Displays a dialog to create a new folder.
	 */
	private void showNewFolderDialog() {
		// cancel if the activity is finishing or if the current folder
		// is the storage root
		if (isFinishing() || isAtStorageRoot()) {
			return;
		}

		// create alert
		AlertDialog.Builder builder =
				new AlertDialog.Builder(this);
		builder
				.setIcon(icons
					.getIcon(ToolResources.Drawables.tool_file_picker_folder_small));
		builder
				.setTitle(strings
					.getString(ToolResources.Strings.tool_dialog_new_folder));

		// set custom layout
		final NameInputView input = new NameInputView(this, strings);
		builder.setView(input);

		// set actions
		builder
				.setPositiveButton(
						strings
							.getString(ToolResources.Strings.tool_button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// check for invalid input
								String name =
									input.editText
										.getText()
										.toString();
								// Blank names close the dialog without any change.
								if (ToolUtils
									.isBlank(name)) {
									return;
								}
								File file =
									new File(
										currentDir,
										name);
								// Nothing is created when the name already exists; the list
								// refreshes only when mkdirs succeeds.
								if (!file
									.exists()) {
									if (file
										.mkdirs()) {
										refreshList();
									}
								}
							}
						});
		builder
				.setNegativeButton(
						strings
							.getString(ToolResources.Strings.tool_button_cancel),
						null);

		// show alert
		builder.show();
	}

	/**
	 * Displays a delete confirmation dialog.
	 * @param file		File object.
	 */
	private void showDeleteDialog(
			final File file) {
		// cancel if the activity is finishing
		if (isFinishing()) {
			return;
		}

		// create alert
		AlertDialog.Builder builder =
				new AlertDialog.Builder(this);
		builder
				.setIcon(
						icons
								.getIcon(
								(file.isDirectory())
									? ToolResources.Drawables.tool_file_picker_folder_small
									: ToolResources.Drawables.tool_file_picker_file_small));
		builder
				.setTitle(strings
					.getString(ToolResources.Strings.tool_item_delete));
		builder.setMessage("\"" + file.getName()
				+ "\"");

		// set actions
		builder
				.setPositiveButton(
						strings
							.getString(ToolResources.Strings.tool_button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int item) {
								// A directory is first removed recursively; if that fails, or for
								// a plain file, a single delete is tried, and the list refreshes
								// only on success.
								if ((file.isDirectory() && ToolUtils
									.deleteRecursively(file))
										|| file
											.delete()) {
									refreshList();
								}
							}
						});
		builder
				.setNegativeButton(
						strings
							.getString(ToolResources.Strings.tool_button_cancel),
						null);

		// show alert
		builder.show();
	}

	/**
	 * Detects available storage.
	 */
	private void loadStorageRoots() {
		if (Build.VERSION.SDK_INT >= 19) {
			// get all external storage roots, including emulated storage
			// if available
			storageRoots =
				getExternalFilesDirs(null);
			final List<File> roots =
				new ArrayList<File>(
					storageRoots.length);

			// get valid roots
			for (int i =
				0; i < storageRoots.length; i++) {
				// getExternalFilesDirs can return null entries for volumes that are not currently
				// available.
				if (storageRoots[i] == null) {
					continue;
				}
				if (ToolUtils
					.hasStoragePermission(this, writeStorage)) {
					// With write access, roots after the first are kept as the app-specific
					// directory; otherwise the path is cut at "/Android/data" to reach the volume
					// root, e.g. "/storage/emulated/0/Android/data/pkg/files" becomes
					// "/storage/emulated/0".
					if (writeStorage && i > 0) {
						// private storage requested
						roots
							.add(storageRoots[i]);
					} else {
						// shared storage requested
						roots
							.add(new File(
								storageRoots[i]
									.getAbsolutePath()
									.split(
										"/Android/data")[0]));
					}
				} else {
					// shared storage has no permission, must
					// use private storage 
					roots
						.add(storageRoots[i]);
				}
			}
			storageRoots =
				roots.toArray(new File[0]);
		}
	}

	/**
	 * Sets a file filter.
	 * @param filter			Filter object.
	 */
	public static void setFilter(
			FileFilter filter) {
		setFilter(filter, null);
	}

	/**
	 * Sets a file filter.
	 * @param filter			Filter object.
	 * @param validator			File validator object.
	 */
	public static void setFilter(
			FileFilter filter,
			FileValidator validator) {
		// The filter, validator and comparator are static, so they persist across picker launches
		// until set again.
		fileComparator =
			createComparator();
		fileFilter = filter;
		FilePicker.validator = validator;
	}

	/**
	 * Displays a dialog to rename a file.
	 * @param file		File object.
	 */
	private void showRenameDialog(
			final File file) {
		// cancel if the activity is finishing
		if (isFinishing()) {
			return;
		}

		// create alert
		AlertDialog.Builder builder =
				new AlertDialog.Builder(this);
		builder
				.setIcon(
						icons
								.getIcon(
								(file.isDirectory())
									? ToolResources.Drawables.tool_file_picker_folder_small
									: ToolResources.Drawables.tool_file_picker_file_small));
		builder
				.setTitle(strings
					.getString(ToolResources.Strings.tool_item_rename));

		// set custom layout
		final NameInputView input = new NameInputView(this, strings);
		input.editText.setText(file.getName());
		input.editText.setSelectAllOnFocus(true);
		builder.setView(input);

		// set actions
		builder
				.setPositiveButton(
						strings
							.getString(ToolResources.Strings.tool_button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// check for invalid input
								String name =
									input.editText
										.getText()
										.toString();
								if (ToolUtils
									.isBlank(name)) {
									return;
								}
								File destFile =
									new File(
										currentDir,
										name);
								// Renaming onto an existing name is skipped, so no file is
								// overwritten.
								if (!destFile
									.exists()) {
									if (file
										.renameTo(destFile)) {
										refreshList();
									}
								}
							}
						});
		builder
				.setNegativeButton(
						strings
							.getString(ToolResources.Strings.tool_button_cancel),
						null);

		// show alert
		builder.show();
	}

	/**
	 * Returns a value indicating whether the current folder is the 
	 * storage root.
	 * @return					A value indicating whether the current 
	 * folder is the storage root.
	 */
	private boolean isAtStorageRoot() {
		if (Build.VERSION.SDK_INT >= 19) {
			for (File root : storageRoots) {
				// compare using the parent in case we have a
				// conventional external storage root
				if (currentDir
					.equals(root.getParentFile())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Processes the selection when the OK button is pressed.
	 */
	private void confirmSelection() {
		// if in folder mode, either return the folder if it is not
		// the storage root or warn user what to do
		if (folderMode) {
			// The storage list is not a real folder, so it cannot be returned; the hint is shown
			// instead.
			if (isAtStorageRoot()) {
				showSelectionMessage();
				return;
			}
			setResult(
				RESULT_OK,
				new Intent()
					.putExtra(
						"selectedFile",
						currentDir
							.getAbsolutePath()));
			finish();
			return;
		}

		// get selection if not selecting multiple items
		if (!selectMultiple) {
			// The loop leaves file set to the first selected entry, or null when nothing is
			// selected.
			File file = null;
			for (int i =
				0; i < files.length; i++) {
				file = files[i];
				if (selected[i]) {
					break;
				} else {
					file = null;
				}
			}
			if (file == null) {
				// no file selected
				showSelectionMessage();
				return;
			}
			if (validator != null
					&& !validator.accept(file)) {
				// cancel if file is not valid
				ToolUtils.showToast(
					this,
					validator.getError().getMessage(),
					Toast.LENGTH_LONG);
				return;
			}
			setResult(
				RESULT_OK,
				new Intent()
					.putExtra(
						"selectedFile",
						file.getAbsolutePath()));
			finish();
			return;
		}

		// get selections
		final List<File> selection = new ArrayList<File>();
		StringBuilder errors = new StringBuilder();
		for (int i =
			0; i < files.length; i++) {
			File file = files[i];
			if (selected[i]) {
				// Invalid files are collected rather than returned, and any error cancels the
				// whole result so a partial selection is never delivered.
				if (validator != null
						&& !validator.accept(file)) {
					// collect validation errors if file is
					// not valid
					if (errors.length() > 0) {
						errors.append("\n");
					}
					errors
						.append(file.getName())
						.append(": ")
						.append(validator.getError().getMessage());
				} else {
					selection.add(file);
				}
			}
		}
		if (errors.length() > 0) {
			// show validation errors and cancel
			ToolUtils
				.showToast(
					this,
					errors.toString(),
					Toast.LENGTH_LONG);
			return;
		}
		if (selection.isEmpty()) {
			showSelectionMessage();
			return;
		}

		// convert files to paths
		String[] selectedPaths =
			new String[selection.size()];
		for (int i =
			0; i < selectedPaths.length; i++) {
			selectedPaths[i] =
				selection
					.get(i)
					.getAbsolutePath();
		}

		// write result array
		setResult(
			RESULT_OK,
			new Intent()
				.putExtra(
					"selectedFiles",
					selectedPaths));
		finish();
	}

	/**
	 * Displays a message on how to select a file or folder.
	 */
	private void showSelectionMessage() {
		if (folderMode) {
			// folder selection
			ToolUtils
				.showToastAt(
					this,
					strings
						.getString(ToolResources.Strings.tool_message_folder_select),
					Toast.LENGTH_LONG,
					Gravity.CENTER,
					0,
					0);
			return;
		}

		// file selection
		String filesToSelect = "";
		if (fileFilter instanceof ExtensionFilter) {
			// get extensions
			StringBuilder extensions = new StringBuilder();
			// Only an ExtensionFilter lists its extensions here; a filter of any other type set
			// through setFilter shows the hint without them.
			String[] ext =
				((ExtensionFilter) fileFilter)
					.getExtensions();
			for (String e : ext) {
				if (extensions.length() > 0) {
					extensions
						.append(", ");
				}
				extensions
					.append(e);
			}
			// Example: extensions "gpx" and "kml" give ": gpx, kml" appended to the message.
			filesToSelect = ": " + extensions.toString();
		}
		ToolUtils
			.showToastAt(
				this,
				strings
					.getString(ToolResources.Strings.tool_message_file_select)
					+ filesToSelect,
				Toast.LENGTH_LONG,
				Gravity.CENTER,
				0,
				0);
	}

	// transient members
	/**
	 * Title container.
	 */
	private TextView titleView;

	/**
	 * Updates selection state.
	 */
	private void updateSelectionState() {
		// Folder mode has no per-item selection, so the select icon is left as is.
		if (folderMode) {
			return;
		}
		int selection = 0;
		// The selected count drives the enabled look of the select icon and, in multiple mode, the
		// "(n)" label.
		for (boolean item : selected) {
			selection += (item) ? 1 : 0;
		}
		layout.selectIcon
				.setImageDrawable(icons
					.getIcon(
							(selection > 0)
								? ToolResources.Drawables.tool_file_picker_select
								: ToolResources.Drawables.tool_file_picker_select_disabled));

		// show selected item count
		if (selectMultiple) {
			layout.selectionCount
					.setText((selection > 0)
							? ("(" + (selection) + ")")
							: null);
			layout.selectionCount
					.setVisibility((selection > 0)
							? View.VISIBLE
							: View.GONE);
		}
	}
}
