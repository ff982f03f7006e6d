/*
 * Runs the text editor end to end under Robolectric. Each test launches Start, takes the intent
 * the splash started, and builds the editor from it. It then works the editor through its buttons,
 * menu, bars, pickers and activity results. The checks read the frame's text views, their borders
 * and styles, the frame background, and the files in the pictures folder. newProcess resets the
 * editor's static input and tags and the start flag, because those statics outlive a single
 * editor. The helpers find views as a user would and press dialog buttons. They idle the main
 * looper wherever the code under test posts its work.
 */
package com.apps.dleelk4apps.customtext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStylesActivityTest {

    private TextStylesActivity editor;
    private ViewGroup frame;
    private EditText field;

    @Before
    public void newProcess() {
        Start.flagStart = true;
        // input and tags are static and carry over between editors in a process; both are reset so
        // each test starts from a fresh editor.
        TextStylesActivity.input = "";
        TextStylesActivity.tags = 1;
    }

    /** Launches the app and opens the editor that the splash hands on to. */
    private void openEditor() {
        Start start = StartTest.launch();
        // The editor gets the very intent that the splash started, flags included.
        Intent intent = shadowOf(start).getNextStartedActivity();
        editor = Robolectric.buildActivity(TextStylesActivity.class, intent).setup().get();
        // Running the posted work lets the first text view and the panels settle before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The frame holds one text view per text, in the order they were added.
        frame = editor.findViewById(R.id.backgroundLayout);
        field = editor.findViewById(R.id.editText);
    }

    private TextView text(int index) {
        // Children are in the order they were added, so index 0 is the first text.
        return (TextView) frame.getChildAt(index);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** The button that carries the word, found as a user finds it. */
    private Button button(String word) {
        ArrayList<View> found = new ArrayList<View>();
        // Matching is on contained text and ignores case; the first view in tree order wins, and
        // get(0) throws when nothing matches.
        editor.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static boolean bordered(View view) {
        // The selected text is the one whose background was loaded from R.drawable.border; an
        // unselected text has some other background or none.
        return view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.border;
    }

    /** Picks pure red in the colour picker that is showing, then presses OK or Cancel. */
    private static void pickRed(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HSVColorPickerDialog);
        List<SeekBar> bars = new ArrayList<SeekBar>();
        collect(dialog.getWindow().getDecorView(), SeekBar.class, bars);
        // The bars come in the order the dialog adds them: hue 0, saturation 100 and value 100
        // give hsv {0, 1, 1}, which HSVToColor turns into Color.RED. Each setProgress runs the
        // bar's listener.
        bars.get(0).setProgress(0);
        bars.get(1).setProgress(100);
        bars.get(2).setProgress(100);
        press(dialog, button);
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper lets the button's handling and the dialog's dismissal finish
        // before the test reads their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Returns null when the bytes are not an image, so a bad file fails the checks that
        // follow.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Depth first, in child order, so the collected bars keep the order in which the dialog added
     * them.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /**
     * Sends a down, a move and an up in the view's own coordinates. Moving from (100, 100) to
     * (150, 130) should shift the view's margins by 50 and 30.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static File[] pictures() {
        // listFiles returns null if the folder is missing; these tests rely on the launch having
        // made it.
        return new File(Environment.getExternalStorageDirectory(), Start.PICS).listFiles();
    }

    @Test
    public void writingShowsInSelectedBorderedText() {
        openEditor();
        assertEquals(1, frame.getChildCount());
        // The editor opens with one text view that is already selected.
        assertTrue(bordered(text(0)));

        field.setText("Hello");

        assertEquals("Hello", text(0).getText().toString());
    }

    @Test
    public void addNewTextSelectsIt() {
        openEditor();
        field.setText("first");

        button("Add").performClick();

        assertEquals(2, frame.getChildCount());
        assertFalse(bordered(text(0)));
        assertTrue(bordered(text(1)));
        // Add clears the field and moves the border to the new, empty text, while the earlier text
        // keeps what was typed.
        assertEquals("", field.getText().toString());
        assertEquals("first", text(0).getText().toString());
        field.setText("second");
        assertEquals("second", text(1).getText().toString());
    }

    @Test
    public void removeTextTakesSelectedOffFrame() {
        // Tags count on across the editors of one process: this is a later editor.
        TextStylesActivity.tags = 7;
        openEditor();

        // Remove with a single text leaves the frame empty; the two Adds then rebuild it from
        // nothing.
        button("Remove").performClick();
        assertEquals(0, frame.getChildCount());
        button("Add").performClick();
        button("Add").performClick();
        TextView first = text(0);
        button("Remove").performClick();
        assertEquals(1, frame.getChildCount());
        // Remove takes the selected text, which is the one added last, and leaves the first text
        // as the same object.
        assertSame(first, text(0));

        // The text that is left is selected: writing and Remove act on it.
        assertTrue(bordered(first));
        field.setText("left");
        assertEquals("left", first.getText().toString());
        button("Remove").performClick();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void draggingMovesAndSelectsText() {
        openEditor();
        field.setText("one");
        button("Add").performClick();
        field.setText("two");
        TextView first = text(0);
        int left = ((RelativeLayout.LayoutParams) first.getLayoutParams()).leftMargin;
        int top = ((RelativeLayout.LayoutParams) first.getLayoutParams()).topMargin;

        drag(first, 100, 100, 150, 130);

        // The margins move by exactly the drag distance: 150 - 100 = 50 across and 130 - 100 = 30
        // down.
        assertEquals(left + 50, ((RelativeLayout.LayoutParams) first.getLayoutParams()).leftMargin);
        assertEquals(top + 30, ((RelativeLayout.LayoutParams) first.getLayoutParams()).topMargin);
        // Selecting by drag loads the dragged text into the field, so the next typing edits that
        // text.
        assertEquals("one", field.getText().toString());
        assertTrue(bordered(first));
        assertFalse(bordered(text(1)));
        field.setText("moved");
        assertEquals("moved", first.getText().toString());
        assertEquals("two", text(1).getText().toString());

        // Dragging the selected text again keeps its underline.
        click(R.id.underlineID);
        drag(first, 150, 130, 160, 140);
        // The span is looked up over all five characters of "moved".
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, 5, UnderlineSpan.class).length);
    }

    @Test
    public void styleButtonsToggle() {
        openEditor();
        field.setText("Hi");
        TextView output = text(0);

        click(R.id.underlineID);
        Spanned underlined = (Spanned) output.getText();
        assertEquals(1, underlined.getSpans(0, 2, UnderlineSpan.class).length);
        click(R.id.underlineID);
        // A second click removes the span entirely, leaving plain text rather than an empty
        // Spanned.
        assertFalse(output.getText() instanceof Spanned);

        click(R.id.strikeID);
        assertTrue((output.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        click(R.id.strikeID);
        assertEquals(0, output.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        click(R.id.flipID);
        // Flip reverses the characters and also sets a rotate animation; a second flip gives back
        // the original order.
        assertEquals("iH", output.getText().toString());
        assertTrue(output.getAnimation() instanceof RotateAnimation);
        click(R.id.flipID);
        assertEquals("Hi", output.getText().toString());
    }

    @Test
    public void styleActionsWaitForEditField() {
        openEditor();
        field.setText("kept");
        button("Add").performClick();
        TextView added = text(1);
        // The new text is empty because Add cleared the field; its paint flags and size are noted
        // so that any change can be seen.
        int flags = added.getPaintFlags();
        float size = added.getTextSize();

        click(R.id.underlineID);
        click(R.id.strikeID);
        click(R.id.flipID);
        NumberPicker picker = editor.findViewById(R.id.numberPicker);
        // The listener is called directly; this asks for size 120 while the field is still empty.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 50, 120);

        assertEquals("", added.getText().toString());
        assertEquals(flags, added.getPaintFlags());
        assertNull(added.getAnimation());
        assertEquals(size, added.getTextSize(), 0);
        // The empty field leaves every style action without effect, both on the new text and on
        // the earlier one.
        assertEquals("kept", text(0).getText().toString());
    }

    @Test
    public void textColourFromPicker() {
        openEditor();
        field.setText("red");

        click(R.id.textBackgroundID);
        pickRed(DialogInterface.BUTTON_POSITIVE);

        // The text colour button sets the text's colour, not its background, to the colour picked.
        assertEquals(Color.RED, text(0).getCurrentTextColor());
    }

    @Test
    public void fontSpinnerSetsTypeface() {
        openEditor();
        field.setText("font");
        Spinner spinner = editor.findViewById(R.id.fontSpinner);
        assertEquals("Arial", spinner.getItemAtPosition(0));

        spinner.setSelection(1);
        // The selection reaches the editor through posted work, so the looper is idled before the
        // typeface is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is the first asset font, DejaVuSansMono: every letter is as wide.
        Paint paint = text(0).getPaint();
        // With a monospaced font, four narrow letters and four wide ones measure the same, within
        // 0.01 pixel.
        assertEquals(paint.measureText("iiii"), paint.measureText("MMMM"), 0.01);
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0, Arial, maps back to the default typeface.
        assertEquals(Typeface.DEFAULT, text(0).getTypeface());
    }

    @Test
    public void fontListHasThreeSourcesAndFallsBack() throws Exception {
        // Start.SdCard is read once per process: the storage is pointed at it, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Start.SdCard));
        File fonts = new File(Start.SdCard, Start.DNAME);
        fonts.mkdirs();
        File good = new File(fonts, "Good.ttf");
        File gone = new File(fonts, "Gone.OTF");
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("fonts/DejaVuSerif.ttf");
             OutputStream out = new FileOutputStream(good)) {
            // Good.ttf is a real font copied from the assets, while Gone.OTF is an empty file and
            // notes.txt is not a font.
            in.transferTo(out);
        }
        assertTrue(gone.createNewFile());
        assertTrue(new File(fonts, "notes.txt").createNewFile());
        try {
            openEditor();
            field.setText("font");
            Spinner spinner = editor.findViewById(R.id.fontSpinner);
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < spinner.getCount(); i++)
                list.add(spinner.getItemAtPosition(i));
            assertEquals(List.of("Arial", "DejaVuSansMono", "DejaVuSerif"), list.subList(0, 3));
            // Arial and the two asset fonts come first, then the two storage fonts, making five
            // entries. notes.txt is left out, and the upper case .OTF counts as a font. The order
            // of the storage fonts is not checked.
            assertEquals(5, list.size());
            assertTrue(list.containsAll(List.of("Good.ttf", "Gone.OTF")));

            spinner.setSelection(list.indexOf("Good.ttf"));
            shadowOf(Looper.getMainLooper()).idle();
            // A font file read from storage gives a typeface of its own.
            assertNotEquals(Typeface.DEFAULT, text(0).getTypeface());

            assertTrue(gone.delete());
            // Once Gone.OTF is deleted, its drop-down row falls back to the default typeface
            // instead of failing.
            View row = spinner.getAdapter().getDropDownView(list.indexOf("Gone.OTF"), null, spinner);
            assertEquals(Typeface.DEFAULT, ((TextView) row).getTypeface());
            spinner.setSelection(list.indexOf("Gone.OTF"));
            shadowOf(Looper.getMainLooper()).idle();
            // Selecting the missing font also leaves the text in the default typeface.
            assertEquals(Typeface.DEFAULT, text(0).getTypeface());
        } finally {
            // Only the files are removed; the fonts folder itself stays.
            for (File file : fonts.listFiles())
                file.delete();
        }
    }

    @Test
    public void fontSizePickerSetsSize() {
        openEditor();
        field.setText("size");
        NumberPicker picker = editor.findViewById(R.id.numberPicker);
        assertEquals(5, picker.getMinValue());
        assertEquals(200, picker.getMaxValue());
        // Sizes run from 5 to 200 and start at 50.
        assertEquals(50, picker.getValue());

        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 50, 80);

        float density = editor.getResources().getDisplayMetrics().scaledDensity;
        // The size is taken in sp, so with a scaledDensity of 1.5 the value 80 becomes 120 pixels.
        assertEquals(80 * density, text(0).getTextSize(), 0.01);
    }

    @Test
    public void shadowBarsAndColour() {
        openEditor();
        field.setText("shade");
        // The shadow bars belong to the shadow panel, which this click opens.
        click(R.id.shadow);
        ((SeekBar) editor.findViewById(R.id.radiusSeekBar)).setProgress(10);
        ((SeekBar) editor.findViewById(R.id.xSeekBar)).setProgress(5);
        ((SeekBar) editor.findViewById(R.id.ySeekBar)).setProgress(7);
        TextView output = text(0);
        assertEquals(10, output.getShadowRadius(), 0);
        assertEquals(5, output.getShadowDx(), 0);
        assertEquals(7, output.getShadowDy(), 0);
        // Until a colour is picked, the shadow is black.
        assertEquals(Color.BLACK, output.getShadowColor());

        click(R.id.colorShadow);
        pickRed(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Color.RED, output.getShadowColor());
        // Picking a colour keeps the radius the bars set, and the swatch in the panel shows the
        // colour.
        assertEquals(10, output.getShadowRadius(), 0);
        View swatch = editor.findViewById(R.id.shadowColorBackground);
        assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
        ((SeekBar) editor.findViewById(R.id.radiusSeekBar)).setProgress(4);
        // A later bar change keeps the picked colour instead of going back to black.
        assertEquals(Color.RED, output.getShadowColor());
    }

    @Test
    public void frameColourFromPickerAndCancelKeepsIt() {
        openEditor();
        int before = ((ColorDrawable) frame.getBackground()).getColor();

        click(R.id.coverBackgroundID);
        pickRed(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the frame's earlier colour as it was.
        assertEquals(before, ((ColorDrawable) frame.getBackground()).getColor());

        click(R.id.coverBackgroundID);
        pickRed(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, ((ColorDrawable) frame.getBackground()).getColor());
    }

    @Test
    public void sizeBarsResizeFrame() {
        openEditor();
        click(R.id.size_image);
        SeekBar width = editor.findViewById(R.id.width_SeekBar);
        SeekBar height = editor.findViewById(R.id.height_SeekBar);
        // The width label starts at the bar's maximum.
        assertEquals("" + width.getMax(), ((TextView) editor.findViewById(R.id.width_value)).getText());

        width.setProgress(199);
        height.setProgress(99);
        shadowOf(Looper.getMainLooper()).idle();

        // The size is the bar's progress plus one, so progress 199 gives a width of 200 and
        // progress 99 a height of 100; the idle lets the new size be laid out.
        assertEquals(200, frame.getWidth());
        assertEquals(100, frame.getHeight());
        assertEquals("200", ((TextView) editor.findViewById(R.id.width_value)).getText());
        assertEquals("100", ((TextView) editor.findViewById(R.id.height_value)).getText());
    }

    private int[] panels() {
        // Visibilities of the edit, shadow and size panels, in that order.
        return new int[]{editor.findViewById(R.id.hidden_panel).getVisibility(),
                editor.findViewById(R.id.shadow_hidden_panel).getVisibility(),
                editor.findViewById(R.id.size_hidden_panel).getVisibility()};
    }

    @Test
    public void panelsOpenOneAtATime() {
        openEditor();
        assertArrayEquals(new int[]{View.VISIBLE, View.GONE, View.GONE}, panels());

        click(R.id.shadow);
        assertArrayEquals(new int[]{View.GONE, View.VISIBLE, View.GONE}, panels());
        click(R.id.size_image);
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.VISIBLE}, panels());
        click(R.id.editTextID);
        assertArrayEquals(new int[]{View.VISIBLE, View.GONE, View.GONE}, panels());
        click(R.id.editTextID);
        // Pressing the button of the panel that is open closes it, leaving no panel open.
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.GONE}, panels());
    }

    /** The gallery's side: a MediaStore-like provider that tells where the picture is. */
    public static class Pictures extends PicturesProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets the file
         * it should point to.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any Uri is answered with one row whose DATA column holds path, so every picture
            // handed back resolves to the same file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    @Test
    public void cameraAndGalleryPictureBecomesBackground() throws Exception {
        openEditor();
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 picture, so its width and its height each show which picture became the
            // background.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.path = picture.getPath();
        // Registered under the authority "pictures", which the handed-back Uri below uses.
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        Intent handedBack = new Intent().setData(Uri.parse("content://pictures/images/1"));

        StartTest.select(editor, R.id.takeCamID_);
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera that hands back a Uri has its picture read through the provider, giving the 40
        // pixel width.
        shadowOf(editor).receiveResult(camera, TextStylesActivity.RESULT_OK, handedBack);
        assertEquals(40, ((BitmapDrawable) frame.getBackground()).getBitmap().getWidth());
        // Most cameras hand back no Uri, only a small picture.
        Bitmap small = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(camera, TextStylesActivity.RESULT_OK, new Intent().putExtra("data", small));
        // Without a Uri, the small bitmap in the "data" extra becomes the background, 12 pixels
        // wide.
        assertEquals(12, ((BitmapDrawable) frame.getBackground()).getBitmap().getWidth());

        // A plain colour first, so that a cancelled result can be seen to leave the background
        // alone.
        frame.setBackgroundColor(Color.WHITE);
        StartTest.select(editor, R.id.galleryID_);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The gallery request is wrapped in a chooser and read back out of it.
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        shadowOf(editor).receiveResult(chooser, TextStylesActivity.RESULT_CANCELED, handedBack);
        assertTrue(frame.getBackground() instanceof ColorDrawable);
        shadowOf(editor).receiveResult(chooser, TextStylesActivity.RESULT_OK, handedBack);
        // On OK, the gallery picture becomes the background, 30 pixels high.
        assertEquals(30, ((BitmapDrawable) frame.getBackground()).getBitmap().getHeight());
    }

    @Test
    public void saveWritesJpegOnOkOnly() throws Exception {
        openEditor();
        field.setText("saved");

        StartTest.select(editor, R.id.saveID_);
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save this picture?", shadowOf(preview).getTitle());
        press(preview, DialogInterface.BUTTON_NEGATIVE);
        // Cancel writes nothing to the pictures folder.
        assertEquals(0, pictures().length);

        StartTest.select(editor, R.id.saveID_);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        File[] saved = pictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap written = decode(saved[0]);
        // The saved picture has the frame's size.
        assertEquals(frame.getWidth(), written.getWidth());
        assertEquals(frame.getHeight(), written.getHeight());
        assertEquals("The picture is saved in CustomText/Pictures", ShadowToast.getTextOfLatestToast());
        // After saving, the selected text no longer has its border.
        assertFalse(bordered(text(0)));
    }

    @Test
    public void shareWritesJpegAndSendsIt() throws Exception {
        openEditor();

        StartTest.select(editor, R.id.shareID_);

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The Uri ends with the name of the file just saved; it is the only file in this test's
        // pictures folder.
        assertEquals(pictures()[0].getName(), stream.getLastPathSegment());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The receiving app reads the saved picture through the Uri.
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            // Reading the Uri back through the content resolver gives a picture as wide as the
            // frame.
            assertEquals(frame.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void wallpaperIsSetOnOk() {
        openEditor();

        StartTest.select(editor, R.id.wallpaperID_);
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set this picture as wallpaper?", shadowOf(preview).getTitle());
        press(preview, DialogInterface.BUTTON_POSITIVE);

        // The system wallpaper is set from the frame's picture.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(frame.getWidth(), wallpaper.getWidth());
        assertEquals("The wallpaper is set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upReturnsToStartWithoutSplashAndBackStays() {
        openEditor();
        StartTest.pressBack(editor);
        // In the editor, back neither finishes it nor starts anything.
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // The home id is the action bar's up button.
        editor.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));

        Intent up = shadowOf(editor).getNextStartedActivity();
        assertEquals(Start.class.getName(), up.getComponent().getClassName());
        Start start = Robolectric.buildActivity(Start.class, up).setup().get();
        // The splash already ran in this process, so Start built from the up intent shows no
        // splash image and starts nothing.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.rotate_imageView).getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
