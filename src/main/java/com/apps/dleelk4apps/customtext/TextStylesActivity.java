/*
 * Lets the user place several movable texts on a background frame, style the selected one, and
 * export the frame as a picture. Every text is a TextView kept in textMap under an integer tag;
 * dragging one selects it, pointing output at it and loading its text into the editor. The
 * TextWatcher then copies editor input into output and the static input, which checkText reads to
 * gate most styling. Style buttons, sliders, the font spinner and colour pickers act only on
 * output, while frame size and background act on frameBackground. Save, share and wallpaper draw
 * frameBackground into a Bitmap after clearBackgrounds removes the selection border.
 */
package com.apps.dleelk4apps.customtext;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TextStylesActivity extends Activity implements OnTouchListener,OnDragListener {



    /**
     * Layout params reused for frameBackground by both size sliders, so each slider keeps the
     * other's last value.
     */
    private RelativeLayout.LayoutParams sizeLayoutParams;
private SeekBar widthSeekBar,heightSeekBar,xSeekBar,ySeekBar,radiusSeekBar;
    private TextView widthValue,heightValue;
    private Button underlineImage,shadow,shadowColor;
    private Button strikeImage,flipImage,textBackground,coverBackground,editText,sizeImage,shadowColorBackground;
    private EditText editTextinput;
 /**
  * Not read by any code in this class.
  */
 public static final int MERAGE = 10;
 /**
  * Request code shared by the camera and gallery intents, so onActivityResult handles both results
  * the same way.
  */
 private static final int SELECT_PICTURE = 100;
	private View hiddenPanel;
	private View shadowHiddenPanel;
    private View sizeHiddenPanel;
    private TextView output;
   ViewGroup frameBackground;
  Typeface face;
   private Spinner fontSpinner;
    private NumberPicker fontSize;
	/**
	 * Plain text last typed in the editor. Static, so it outlives this activity instance; toggling
	 * a style off restores output from it, and checkText treats it being empty as "no text".
	 */
	static String input = "";
	/**
	 * Shadow colour reused by every shadow slider, so moving radius or offset keeps the colour
	 * last picked.
	 */
	Integer shadowColorTemp =Color.BLACK;
	/**
	 * These three flags are true when the next click applies the style and false when it removes
	 * it. They are fields of the activity, not of a text, so they are shared by all texts.
	 */
	private boolean underLineFlag = true;
	private boolean strickLineFlag = true;
	private boolean flipLineFlag = true;
    /**
     * Mirror the visibility of the edit, shadow and size panels; the toggle methods set them and
     * the panel buttons read them.
     */
    boolean edit_show_hide = true;
    boolean shadow_show_hide = false;
    boolean size_show_hide = false;
    /**
     * Index 0 is "Arial", indexes 1..fonts_size are asset fonts without ".ttf", and later indexes
     * are file names from PATH; typefaceAt and FontSpinnerClick depend on this order.
     */
    private ArrayList<String> fontsList = new ArrayList<String>();
    private String fontPath;
    /**
     * Number of asset fonts, the upper index of the asset block in fontsList.
     */
    int fonts_size;
    int windowWidth;
    int windowHeight;
    /**
     * Frame capture made by createImageDailog or by share; the save dialog writes this object, not
     * a fresh capture.
     */
    private Bitmap bitmap;
    final String PATH = Start.SdCard+"/CustomText/Fonts/";

    /**
     * Offset between the finger and the dragged view's top-left margin, set on ACTION_DOWN and
     * used on ACTION_MOVE.
     */
    private int _xDelta;
    private int _yDelta;
    /**
     * Static counter for text tags, so tags keep rising across activity instances and never repeat
     * within a process.
     */
    static int tags = 1;
    /**
     * Tag of the selected text; removeText deletes the view stored under it.
     */
    int currectTag = 1;

    /**
     * Every text on the frame, by tag; clearBackgrounds walks it and removeText picks the next
     * selection from it.
     */
    HashMap<Integer, TextView> textMap = new HashMap<Integer, TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_styles);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar actionBar = getActionBar();
        if(actionBar!=null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Screen size must be known before initAppComponents, which places the first text a
        // quarter of the window in from each edge.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;
        fontPath = Environment.getExternalStorageDirectory().toString()+"/CustomText/Fonts/";
        // initAppComponents fills fontsList, so it must run before initSpinnerFont wraps that list
        // in the adapter.
        initAppComponents();
        initSpinnerFont();

        sizeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        sizeLayoutParams.leftMargin = 10;
        sizeLayoutParams.topMargin = 10;
        // This sum evaluates to 100, so the frame keeps a 100 px bottom margin and 10 px on the
        // other sides.
        sizeLayoutParams.bottomMargin = windowHeight+100-windowHeight;
        sizeLayoutParams.rightMargin = 10;

        // Sliders range from 0 to the screen size and start at full size. The listeners are
        // attached below, so this initial progress does not resize the frame.
        widthSeekBar.setMax(windowWidth);
        widthSeekBar.setProgress(windowWidth);

        heightSeekBar.setMax(windowHeight);
        heightSeekBar.setProgress(windowHeight);

        widthValue.setText("" + widthSeekBar.getProgress());
        heightValue.setText("" + heightSeekBar.getProgress());
        widthSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {
                // The +1 keeps the frame at least 1 px wide: progress 0 gives width 1, progress
                // 1079 gives width 1080.
                sizeLayoutParams.width = progresValue+1;
                // The other dimension is re-read from its slider because sizeLayoutParams is
                // shared.
                sizeLayoutParams.height = heightSeekBar.getProgress()+1;
                frameBackground.setLayoutParams(sizeLayoutParams);
                widthValue.setText("" + (progresValue+1));
                frameBackground.invalidate();
            }
        });
        heightSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {
                sizeLayoutParams.width = widthSeekBar.getProgress()+1;
                sizeLayoutParams.height = progresValue+1;
                frameBackground.setLayoutParams(sizeLayoutParams);
                heightValue.setText("" + (progresValue+1));
                frameBackground.invalidate();
            }
        });




        radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {
                // Each shadow slider passes its own value plus the current values of the other
                // two, so every change redraws the whole shadow layer with radius, dx and dy in
                // pixels.
                output.setShadowLayer(progresValue, xSeekBar.getProgress(), ySeekBar.getProgress(), shadowColorTemp);
            }
        });
        xSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {
                output.setShadowLayer(radiusSeekBar.getProgress(), progresValue, ySeekBar.getProgress(), shadowColorTemp);
            }
        });
        ySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {
                output.setShadowLayer(radiusSeekBar.getProgress(), xSeekBar.getProgress(), progresValue, shadowColorTemp);
            }
        });

        shadowColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final HSVColorPickerDialog cpd = new HSVColorPickerDialog(TextStylesActivity.this, 0xFF4488CC, new HSVColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        // Stored so later slider moves keep this colour; the swatch button shows
                        // it too.
                        shadowColorTemp = color;
                        shadowColorBackground.setBackgroundColor(color);
                        output.setShadowLayer(radiusSeekBar.getProgress(), xSeekBar.getProgress(), ySeekBar.getProgress(), color);
                    }
                });
                cpd.setTitle(R.string.pickColor);
                cpd.show();
            }
        });

        editTextinput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every edit, including setText calls from selectText and addNewText, so
                // output must already point at the intended view.
                output.setText(editTextinput.getText());
                input = editTextinput.getText()+"";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        underlineImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty editor the click does nothing, and the flag is left as it was.
                if(checkText()){

                    if(underLineFlag){
                        // The span covers the whole current text, from 0 to its length, so
                        // underlining "Hi" spans indexes 0 to 2.
                        SpannableString content = new SpannableString(output.getText().toString());
                        content.setSpan(new UnderlineSpan(), 0, output.getText().toString().length(), 0);
                        output.setText(content);
                        underLineFlag = false;
                    }else{
                        // Restoring the plain input drops the underline span, and also any
                        // reversal made by flip.
                        output.setText(input);
                        underLineFlag = true;
                    }
                }
            }
        });
        strikeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkText()){


                    if(strickLineFlag){
                        // Paint flags outlive setText, so the strike stays while the text is
                        // edited until it is toggled off here.
                        output.setPaintFlags(output.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        strickLineFlag = false;
                    }else{
                        output.setText(input);
                        // Clears only the strike bit; the AND with its complement leaves any other
                        // paint flags set.
                        output.setPaintFlags(output.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));;
                        strickLineFlag = true;
                    }
                }
            }
        });

        flipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkText()){


                    // The rotation is loaded from a resource; fillAfter keeps the view in its
                    // final rotated pose after the animation.
                    RotateAnimation ranim = (RotateAnimation)AnimationUtils.loadAnimation(TextStylesActivity.this, R.anim.myanim);
                    ranim.setFillAfter(true);

                    if(flipLineFlag){
                        flipLineFlag = false;
                        output.setAnimation(ranim);
                        String text = output.getText().toString();
                        int length = text.length();
                        // Builds the reversed text, so "abc" becomes "cba"; the next click
                        // restores it from input.
                        StringBuilder reversed = new StringBuilder();
                        // append the characters from last to first
                        for(int i = length; i > 0; i--)
                        {
                            reversed.append(text.charAt(i - 1));
                        }
                        output.setText(reversed);

                    }else{
                        output.setText(input);
                        flipLineFlag = true;
                        // A 180 to 360 degree rotation with zero duration and fillAfter leaves the
                        // view at a full turn, so it reads upright again.
                        RotateAnimation fAnim = new RotateAnimation(180f,360f);
                        fAnim.setFillAfter(true);
                        fAnim.setDuration(0);
                        output.setAnimation(fAnim);

                    }
                }
            }
        });
        textBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final HSVColorPickerDialog cpd = new HSVColorPickerDialog(TextStylesActivity.this, 0xFF4488CC, new HSVColorPickerDialog.OnColorSelectedListener() {

                    @Override
                    public void colorSelected(Integer color) {
                        // Changes only the selected text's colour, and does so even when the
                        // editor is empty.
                        output.setTextColor(color);
                    }
                });
                cpd.setTitle(R.string.pickColor);
                cpd.show();
            }
        });

        // Sizes range from 5 to 200 and start at 50; fontSizeMethod reads the value in sp.
        fontSize.setMaxValue(200);
        fontSize.setMinValue(5);
        fontSize.setValue(50);
        fontSize.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (checkText())
                            fontSizeMethod(newVal);
                    }
                });
        coverBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final HSVColorPickerDialog cpd = new HSVColorPickerDialog(TextStylesActivity.this, 0xFF4488CC, new HSVColorPickerDialog.OnColorSelectedListener() {

                    @Override
                    public void colorSelected(Integer color) {
                        // A colour replaces any picture set as the frame background by
                        // onActivityResult.
                        frameBackground.setBackgroundColor(color);
                    }
                });
                cpd.setTitle(R.string.pickColor);
                cpd.show();
            }
        });

        // The three panel buttons close the two other panels first when their flags say they are
        // open, then toggle their own, so only one panel is open at a time.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shadow_show_hide){
                    shadowUpDown(v);
                }
                if(size_show_hide){
                    sizeChange(v);
                }
                slideUpDown(v);
            }
        });
        shadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(size_show_hide){
                    sizeChange(v);
                }
                if(edit_show_hide){
                    slideUpDown(v);
                }
                shadowUpDown(v);
            }
        });
        sizeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shadow_show_hide){
                    shadowUpDown(v);
                }
                if(edit_show_hide){
                    slideUpDown(v);
                }
                sizeChange(v);
            }
        });
    }

    /**
     * Finds all widgets, creates the first text and fills fontsList. windowWidth and windowHeight
     * must be set before the call, or the quarter margins come out as 0.
     */
    public void initAppComponents(){
        hiddenPanel = findViewById(R.id.hidden_panel);
        shadowHiddenPanel = findViewById(R.id.shadow_hidden_panel);
        sizeHiddenPanel = findViewById(R.id.size_hidden_panel);
        underlineImage = (Button) findViewById(R.id.underlineID);
        strikeImage = (Button) findViewById(R.id.strikeID);
        flipImage = (Button)findViewById(R.id.flipID);
        textBackground = (Button) findViewById(R.id.textBackgroundID);
        editTextinput = (EditText) findViewById(R.id.editText);
        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
        fontSize = (NumberPicker) findViewById(R.id.numberPicker);
        shadow = (Button) findViewById(R.id.shadow);
        coverBackground = (Button) findViewById(R.id.coverBackgroundID);
        editText = (Button) findViewById(R.id.editTextID);
        frameBackground = (ViewGroup)findViewById(R.id.backgroundLayout);
        radiusSeekBar = (SeekBar)findViewById(R.id.radiusSeekBar);
        xSeekBar = (SeekBar)findViewById(R.id.xSeekBar);
        ySeekBar = (SeekBar)findViewById(R.id.ySeekBar);
        shadowColor = (Button)findViewById(R.id.colorShadow);
        shadowColorBackground = (Button)findViewById(R.id.shadowColorBackground);
        widthSeekBar = (SeekBar)findViewById(R.id.width_SeekBar);
        heightSeekBar = (SeekBar)findViewById(R.id.height_SeekBar);
        sizeImage = (Button)findViewById(R.id.size_image);
        widthValue = (TextView)findViewById(R.id.width_value);
        heightValue = (TextView)findViewById(R.id.height_value);
         // The first text takes the next tag and is selected at once: it becomes output and
         // carries the border.
         TextView firstTxt = new TextView(this);
        firstTxt.setTag(tags);
        currectTag = tags;
        tags++;

        firstTxt.setTextSize(30);
        firstTxt.setBackgroundResource(R.drawable.border);
        firstTxt.setTextColor(Color.argb(255, 0, 153, 204));
        firstTxt.setGravity(Gravity.NO_GRAVITY);
        firstTxt.setHint(R.string.my_text);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try{
            // Margins are a quarter of the window, so a 1080 x 1920 screen gives 270 at the sides
            // and 480 at top and bottom.
            layoutParams.leftMargin = windowWidth/4;
            layoutParams.topMargin = windowHeight/4;
            layoutParams.bottomMargin = windowHeight/4;
            layoutParams.rightMargin = windowWidth/4;
        }catch (Exception e){
            layoutParams.leftMargin = 100;
            layoutParams.topMargin = 100;
            layoutParams.bottomMargin = 100;
            layoutParams.rightMargin = 100;
        }
        firstTxt.setPadding(5, 5, 5, 5);
        firstTxt.setLayoutParams(layoutParams);
        firstTxt.setOnTouchListener(this);
        output = firstTxt;
        frameBackground.addView(firstTxt);
        textMap.put((Integer)firstTxt.getTag(),firstTxt);

        try {
            // Cleared first so the list starts from "Arial" at index 0, matching position 0 in the
            // spinner.
            fontsList.clear();
            fontsList.add("Arial");
            String[] fontsWithTTF = getApplicationContext().getAssets().list("fonts");
            // Recorded before the loop; the spinner treats positions 1 to fonts_size as asset
            // fonts.
            fonts_size = fontsWithTTF.length;
            if (fontsWithTTF != null) {
                for (int i = 0; i < fontsWithTTF.length; i++)
                    fontsList.add(fontsWithTTF[i].replace(".ttf", ""));
            }

        } catch (Exception e) {
            showMsg(R.string.problemFileFonts);
        }

        try {
            // File.listFiles returns null when the folder is missing, so file.length then throws
            // and the catch below shows the fonts message.
            File f = new File(PATH);
            File file[] = f.listFiles();

            for (int i = 0; i < file.length; i++) {
                // Matches names containing ".ttf", ".TTF", ".otf" or ".OTF"; mixed cases such as
                // ".Ttf" are skipped. The full file name is kept, with its extension.
                if(file[i].getName().contains(".ttf") || file[i].getName().contains(".TTF") || file[i].getName().contains(".OTF") || file[i].getName().contains(".otf"))
                    fontsList.add(file[i].getName());
            }

        }catch (Exception e){
            showMsg(R.string.problemFileFonts);
        }
    }
    public void fontSizeMethod (int newVal){
        // The value is taken in scale-independent pixels, so it follows the user's font scale
        // setting.
        output.setTextSize(TypedValue.COMPLEX_UNIT_SP,newVal);
    }

    /**
     * True only when the editor text (kept in the static input) is non-empty; style and font
     * actions call it first.
     */
    public boolean checkText() {

        if (input == null || input.length() == 0 ) {
            return false;
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_styles, menu);
        // The menu is inflated into menu before returning, so its items are shown.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Going home clears Start.flagStart and brings Start back as single top rather than on
            // a new task.
            Start.flagStart = false;
            Intent intent = new Intent(this, Start.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else if (id == R.id.takeCamID_ ) {
            //use standard intent to capture an image
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //we will handle the returned data in onActivityResult
            startActivityForResult(captureIntent, SELECT_PICTURE);

        } else if (id == R.id.galleryID_ ) {
            //pick an image from the gallery
            Intent galleryntent = new Intent();
            galleryntent.setType("image/*");
            galleryntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A chooser lets the user pick the app; the result returns under the same
            // SELECT_PICTURE code as the camera.
            startActivityForResult(Intent.createChooser(galleryntent,  getString(R.string.selectPic)), SELECT_PICTURE);
        }else if(id == R.id.saveID_){

            // createImageDailog captures the frame into the bitmap field, and the OK handler below
            // saves that same capture.
            final ImageView img = createImageDailog();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TextStylesActivity.this);

            alertDialogBuilder
                    .setTitle(getString(R.string.save))
                    .setView(img)
                    .setNegativeButton(R.string.cancel,null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (saveBitmap(bitmap) != null)
                                showMsg(R.string.saveImage);
                        }
                    }).show();

        }else if(id == R.id.shareID_){

            // Borders are removed first so the selection frame is not drawn into the shared
            // picture.
            clearBackgrounds(null);
            bitmap = getBitmapFromView(frameBackground);
            String path = saveBitmap(bitmap);
            // saveBitmap has already shown a message on failure, so the share is dropped.
            if (path == null)
                return true;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // PicturesProvider serves the saved file, so the receiving app gets a Uri it may open.
            Uri uriImage = Uri.parse("content://" + PicturesProvider.AUTHORITY + "/" + new File(path).getName());
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uriImage);
            // The read grant lets the receiving app open the content Uri.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
        }else if(id == R.id.wallpaperID_){

            final ImageView img = createImageDailog();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TextStylesActivity.this);

            alertDialogBuilder
                    .setTitle(getString(R.string.setWallpaperQ))
                    .setView(img)
                    .setNegativeButton(R.string.cancel,null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The frame is recaptured when OK is pressed. This local bitmap hides
                            // the field. On failure a message is shown.
                            Bitmap bitmap = getBitmapFromView(frameBackground);
                            // The system wallpaper is set from the captured frame at its own pixel
                            // size.
                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                            try {
                                myWallpaperManager.setBitmap(bitmap);
                                showMsg(R.string.setWallpaper);

                            } catch (IOException e) {

                                e.printStackTrace();
                                showMsg(R.string.problemWallpaper);
                            }
                        }
                    }).show();


        }

        return true;
    }

    /**
     * setBackground exists from Jelly Bean on, hence the API target.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK&& requestCode == SELECT_PICTURE ) {

            Uri selectedImageUri = data.getData();
            Drawable image;
            if (selectedImageUri != null) {
                // A gallery Uri is resolved to a file path through the MediaStore DATA column,
                // then loaded as a Drawable from that path.
                String selectedImagePath = getRealPathFromURI(getApplicationContext(), selectedImageUri);
                image = Drawable.createFromPath(selectedImagePath);
            } else {
                // The capture intent has no EXTRA_OUTPUT, so a camera hands back no Uri, only a
                // small picture in the "data" extra.
                image = new BitmapDrawable(getResources(), (Bitmap) data.getParcelableExtra("data"));
            }
            // The picture replaces the frame's background, including any colour set before.
            frameBackground.setBackground(image);
            frameBackground.invalidate();
        }
    }
    /**
     * Queries only the DATA column of the given Uri and returns its first row; the cursor is
     * closed in finally, even when reading throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Renders the view and all of its children into a new ARGB bitmap of the view's current size.
     * The view must be laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap getBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        v.draw(c);
        v.setDrawingCacheEnabled(false);

        return b;
    }
    public String saveBitmap(Bitmap bitmap){

        // The file name comes from the current time in milliseconds. When writing fails, a
        // message is shown and null is returned.
        String filePath = Environment.getExternalStorageDirectory() + "/CustomText/Pictures/"+System.currentTimeMillis()+".jpg";

        File imagePath = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG setting. The file's folder must already exist, or
            // FileOutputStream throws FileNotFoundException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            showMsg(R.string.saveImageFile);
            return null;
        } catch (IOException e) {
            showMsg(R.string.saveImageFile);
            return null;
        }
        // The returned path is what share turns into a content Uri by its file name.
        return imagePath.getPath();
    }

    @Override
    public boolean onDrag(View layoutview, DragEvent dragevent) {
        int action = dragevent.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // dropped, reassign View to ViewGroup
                View view = (View) dragevent.getLocalState();
                ViewGroup owner = (ViewGroup) view.getParent();
                owner.removeView(view);
                // The drop target must be a LinearLayout for this cast to hold.
                LinearLayout container = (LinearLayout) layoutview;
                container.addView(view);
                view.setVisibility(View.VISIBLE);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }
        return true;
    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are screen-based, so the offset stays correct while the view itself
        // moves under the finger.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                // Stores where inside the view the finger grabbed: a left margin of 270 touched at
                // x 300 gives _xDelta 30.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                // Keeps the grab point under the finger: with _xDelta 30, a finger at x 400 sets
                // the left margin to 370.
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                // Negative right and bottom margins widen the space RelativeLayout measures the
                // wrap-content view in, so the text keeps its size near the frame edges.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);

                // Selection happens on move, so a plain tap without movement does not select a
                // text.
                selectText((TextView) view);
                break;
        }
        // Returning true consumes the touch, so this view keeps getting the move events of the
        // gesture.
        frameBackground.invalidate();
        return true;
    }

    /**
     * Makes view the selected text: its tag becomes currectTag, it becomes output and it alone
     * wears the border.
     */
    private void selectText(TextView view) {
        currectTag = (Integer) view.getTag();
        // Only a newly selected view's text goes into the editor. Writing the selected
        // view's own text back as a plain string would drop its underline, and put a
        // flipped text into input.
        if (output != view) {
            output = view;
            // Setting the editor text fires the TextWatcher, which copies the text into
            // output and input. So output has to point at the view before this
            // call, or the text would go to the previously selected view.
            editTextinput.setText(""+view.getText());
        }
        clearBackgrounds(view);
    }








	/**
	 * Decides from the panel's actual visibility, not from edit_show_hide. The animation starts
	 * before the visibility change, and the flag is updated to match for the panel buttons.
	 */
	public void slideUpDown(View view) {

		if(!isPanelShown()){
			Animation bottomUp = AnimationUtils.loadAnimation(this,R.anim.bottom_up);
			hiddenPanel.startAnimation(bottomUp);
			hiddenPanel.setVisibility(View.VISIBLE);
            edit_show_hide = true;
		}
		else {
			Animation bottomDown = AnimationUtils.loadAnimation(this,R.anim.bottom_down);
			hiddenPanel.startAnimation(bottomDown);
			hiddenPanel.setVisibility(View.GONE);
            edit_show_hide = false;
		}
	}

	private boolean isPanelShown() {
		return hiddenPanel.getVisibility() == View.VISIBLE;
	}


	/**
	 * Same toggle as slideUpDown, for the shadow panel, sliding from the left.
	 */
	public void shadowUpDown(View view) {

        if(!isShadowPanelShown()){
            Animation slideIn = AnimationUtils.loadAnimation(this,R.anim.slide_in_left);
            shadowHiddenPanel.startAnimation(slideIn);
            shadowHiddenPanel.setVisibility(View.VISIBLE);
            shadow_show_hide = true;
        }
        else {
            Animation slideOut = AnimationUtils.loadAnimation(this,R.anim.slide_out_left);
            shadowHiddenPanel.startAnimation(slideOut);
            shadowHiddenPanel.setVisibility(View.GONE);
            shadow_show_hide = false;
        }
	}

	private boolean isShadowPanelShown() {
        return shadowHiddenPanel.getVisibility() == View.VISIBLE;
	}
	/**
	 * Same toggle for the size panel, sliding from the right.
	 */
	public void sizeChange(View view) {

        if(!isSizePanelShown()){
            Animation slideIn = AnimationUtils.loadAnimation(this,R.anim.slide_in_right);
            sizeHiddenPanel.startAnimation(slideIn);
            sizeHiddenPanel.setVisibility(View.VISIBLE);
            size_show_hide = true;
        }
        else {
            Animation slideOut = AnimationUtils.loadAnimation(this,R.anim.slide_out_right);
            sizeHiddenPanel.startAnimation(slideOut);
            sizeHiddenPanel.setVisibility(View.GONE);
            size_show_hide = false;
        }
	}

	private boolean isSizePanelShown() {
        return sizeHiddenPanel.getVisibility() == View.VISIBLE;
	}

    public void initSpinnerFont(){
        // The adapter wraps fontsList itself, so the list must be filled before this call.
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1,fontsList) {
            /**
             * The typeface that the list shows at position. A font file that fails to load shows in
             * the default typeface.
             */
            private Typeface typefaceAt(int position) {

                Typeface tf;
                // Index mapping follows fontsList: 0 is the default face, 1 to fonts_size add
                // ".ttf" back to load from assets, higher positions load by file name from
                // fontPath.
                if (position == 0)
                    tf = Typeface.DEFAULT;
                else if (position <= fonts_size)
                    tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontsList.get(position) + ".ttf");
                else {
                    try {
                        tf = Typeface.createFromFile(fontPath + fontsList.get(position));
                    }catch (Exception e){
                        tf = Typeface.DEFAULT;
                    }
                }
                return tf;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each row is drawn in its own font, white at size 25, so the spinner previews
                // every typeface.
                TextView v = (TextView)super.getView(position, convertView, parent);
                v.setTypeface(typefaceAt(position));
                v.setTextColor(Color.WHITE);
                v.setTextSize(25);
                return v;
            }

            @Override
            public View getDropDownView (int position, View convertView, ViewGroup parent){

                TextView v = (TextView)super.getDropDownView(position, convertView, parent);
                v.setTypeface(typefaceAt(position));
                v.setTextColor(Color.WHITE);
                v.setTextSize(25);
                v.setBackgroundResource(R.drawable._style2);
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(adapter);
        // Selecting a font applies it to output through FontSpinnerClick.
        fontSpinner.setOnItemSelectedListener(

                new FontSpinnerClick());
    }
    /**
     * Shows the string resource msg as a long toast.
     */
    public void showMsg(Integer msg){
        Toast.makeText(this, getString(msg), Toast.LENGTH_LONG).show();
    }


    /**
     * Creates a text with the next tag and the same quarter margins as the first, and makes it the
     * selected output.
     */
    public void addNewText(View v){
        TextView txt = new TextView(this);
        txt.setTag(tags);
        currectTag = tags;
        tags ++;
        txt.setHint(R.string.my_text);

        txt.setTextSize(30);
        txt.setTextColor(Color.argb(255, 0, 153, 204));
        txt.setGravity(Gravity.NO_GRAVITY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        try{

            layoutParams.leftMargin = windowWidth/4;
            layoutParams.topMargin = windowHeight / 4;
            layoutParams.bottomMargin = windowHeight / 4;
            layoutParams.rightMargin = windowWidth / 4;
        }catch (Exception e){
            layoutParams.leftMargin = 100;
            layoutParams.topMargin = 100;
            layoutParams.bottomMargin = 100;
            layoutParams.rightMargin = 100;
        }
        txt.setPadding(5, 5, 5, 5);
        txt.setLayoutParams(layoutParams);
        txt.setOnTouchListener(this);

        textMap.put((Integer)txt.getTag(), txt);
        // output is switched before the editor is cleared, so the TextWatcher writes the empty
        // text to the new view and to input, not to the previous text.
        output = txt;
        editTextinput.setText("");
        // txt is already in textMap, so every other text loses its border and only txt keeps one.
        clearBackgrounds(txt);
        frameBackground.addView(txt);
    }

    /**
     * The back key is consumed here and does nothing; leaving goes through the home action.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Removes the currently selected text from both the frame and the map, then selects one of
     * the texts that are left.
     */
    public void removeText(View v){
        if(!textMap.isEmpty()){
            // Removes the view stored under currectTag from the frame before dropping its entry
            // from the map.
            frameBackground.removeView(textMap.get(currectTag));
            textMap.remove(Integer.valueOf(currectTag));
            // Another text is selected, so the editor and a further Remove act on it and not on
            // the removed view.
            if(!textMap.isEmpty())
                selectText(textMap.values().iterator().next());
        }
    }


    /**
     * Setting resource 0 removes the background from every text. Passing null leaves all of them
     * bare, which the capture paths use so no border is drawn into the image.
     */
    public void clearBackgrounds(View v){
        for (Integer i : textMap.keySet()) {
            textMap.get(i).setBackgroundResource(0);
        }
        if(v!=null)
            v.setBackgroundResource(R.drawable.border);
    }

    /**
     * Maps a spinner position to a typeface the same way as typefaceAt and applies it to output,
     * but only when the editor has text.
     */
    class FontSpinnerClick implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {

                if (checkText()) {
                    if (position == 0)
                        output.setTypeface(Typeface.DEFAULT);
                    else if (position <= fonts_size) {
                        // The last loaded face is kept in the face field.
                        face = Typeface.createFromAsset(getAssets(), "fonts/" + fontsList.get(position) + ".ttf");
                        output.setTypeface(face);

                    } else {
                        face = Typeface.createFromFile(fontPath + fontsList.get(position));
                        output.setTypeface(face);
                    }
                }
            } catch (Exception e){
                // A font that fails to load from assets or from a file falls back to the default
                // face.
                output.setTypeface(Typeface.DEFAULT);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Removes borders, captures the frame into the bitmap field, and wraps it in an ImageView for
     * the save and wallpaper dialogs.
     */
    public ImageView createImageDailog(){
        clearBackgrounds(null);
        bitmap = getBitmapFromView(frameBackground);

        // The preview is sized by the slider progress, without the +1 the frame itself uses, and
        // FIT_XY stretches the capture to fill it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthSeekBar.getProgress(),heightSeekBar.getProgress());
        layoutParams.leftMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        layoutParams.rightMargin = 5;
        ImageView myImg = new ImageView(this);
        myImg.setImageBitmap(bitmap);
        myImg.setPadding(10, 10, 10, 10);
        myImg.setScaleType(ImageView.ScaleType.FIT_XY);
        myImg.setLayoutParams(layoutParams);
        return myImg;
    }



    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Because the activity is started as single top, a new intent is delivered here; setIntent
        // makes getIntent return it.
        setIntent(intent);
    }


}
