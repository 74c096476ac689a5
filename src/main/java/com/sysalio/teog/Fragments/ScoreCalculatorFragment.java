/*
 * Turns per-subject answer counts into net scores and a model-predicted placement score, then lets
 * the user list schools for that score. Twelve number pickers and twelve text fields form six
 * subject pairs. The picker listener copies the picked value into its field, caps the pair's sum
 * and calls calculateNets. calculateNets reads the fields into count, shows each net and passes
 * six nets to runPrediction. runPrediction runs a bundled TensorFlow Lite model through Firebase
 * ML asynchronously, and its success callback updates the placement text, percent text, seek bar
 * and the shared score field, which the OK button saves and uses for the DatabaseHelper search.
 */
package com.sysalio.teog.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.utils.DatabaseHelper;

import it.sephiroth.android.library.numberpicker.NumberPicker;

import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ScoreCalculatorFragment extends Fragment{

	NumberPicker turkishPicker1,turkishPicker2,mathPicker1,mathPicker2,sciencePicker1,sciencePicker2;
	NumberPicker religionPicker1,religionPicker2,historyPicker1,historyPicker2,languagePicker1,languagePicker2;
	/**
	 * Answer counts that calculateNets reads from the twelve text fields, indexed like the picker
	 * tags. Even slots hold a subject's first value and odd slots its second, in the order
	 * Turkish, math, science, religion, history, language. The listener compares against these
	 * values, so they reflect the fields as of the last calculateNets call, not the change being
	 * handled.
	 */
	int[] count = new int[12];
	TextView turkishNetText,mathNetText,scienceNetText,religionNetText,historyNetText,languageNetText,placementText;
	TextView percentText;
	EditText turkishInput1,turkishInput2,mathInput1,mathInput2,scienceInput1,scienceInput2;
	EditText languageInput1,languageInput2,historyInput1,historyInput2,religionInput1,religionInput2;
	DiscreteSeekBar scoreSeekBar;
	DatabaseHelper dbHelper;
	Button okButton;
	/**
	 * Built once by setupModel and reused for every interpreter lookup; null until then.
	 */
	com.google.firebase.ml.custom.FirebaseModelOptions interpreterOptions;
	/**
	 * Index of the picker whose change is being handled, parsed from its tag; only meaningful
	 * inside the listener.
	 */
	int pickerIndex;
	/**
	 * Last clamped model output, between 100 and 500 once a prediction succeeds; it stays 0 until
	 * then, and the OK button reads its int part.
	 */
	Float score=0f;

	/**
	 * Marker type the host activity has to implement; onAttach checks this with a cast, and it
	 * declares no methods to call.
	 */
	public interface FragmentListener {
	}

	/**
	 * Sends the six net values to the registered local model and handles the result
	 * asynchronously, so it returns before any view is updated.
	 */
	private void runPrediction(float[] input) {
		try {
			com.google.firebase.ml.custom.FirebaseModelInterpreter interpreter = com.google.firebase.ml.custom.FirebaseModelInterpreter.getInstance(interpreterOptions);

			com.google.firebase.ml.custom.FirebaseModelInputOutputOptions.Builder optionsBuilder  = new com.google.firebase.ml.custom.FirebaseModelInputOutputOptions.Builder();
				// Input is a flat float tensor of six values and output a 1x1 float tensor,
				// matching the array calculateNets builds.
				optionsBuilder.setInputFormat(0, com.google.firebase.ml.custom.FirebaseModelDataType.FLOAT32, new int[]{6});
				optionsBuilder.setOutputFormat(0, com.google.firebase.ml.custom.FirebaseModelDataType.FLOAT32, new int[]{1, 1});


			com.google.firebase.ml.custom.FirebaseModelInputOutputOptions ioOptions  = optionsBuilder.build();
			com.google.firebase.ml.custom.FirebaseModelInputs.Builder builder = new com.google.firebase.ml.custom.FirebaseModelInputs.Builder();
			builder.add(input);
			com.google.firebase.ml.custom.FirebaseModelInputs inputs = builder.build();

			interpreter.run(inputs, ioOptions).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.ml.custom.FirebaseModelOutputs>() {
				@Override
				public void onSuccess(com.google.firebase.ml.custom.FirebaseModelOutputs result) {
					Log.w("ml onSuccess",result.toString());
					// The result can arrive after the fragment has left its activity; returning
					// here avoids touching the database helper and views then.
					if (!isAdded()) {
						return;
					}
					float[][] probabilities = result.getOutput(0);
					float[] probabilities2 = probabilities[0];
					System.out.println("ml output: "+probabilities.length);
					System.out.println("ml probabilities: "+probabilities2[0]);
					// Only the single value at [0][0] is used.
					Float yerlestirmeS = probabilities2[0];
					// Clamps to the range 100 to 500, with anything from 499 upward snapped to
					// 500: 87.5 becomes 100, 499.2 becomes 500, 312.34567 stays.
					if(yerlestirmeS >= 499)yerlestirmeS=500f;
					if(yerlestirmeS < 100)yerlestirmeS=100f;
					// Formats with four decimals and turns a dot separator into a comma, so
					// 312.34567 shows as 312,3457. Because of the clamp, the integer part has
					// three digits.
					placementText.setText(""+String.format("%.4f",yerlestirmeS).replace(".",","));
					// The first five characters keep the three integer digits, the separator and
					// one decimal, so 312,3457 gives 312,3. This string is what gets passed to
					// getDilimForScore.
					String dilimPuan = placementText.getText().toString().substring(0,5);
					System.out.println("dilimPuan: "+dilimPuan);
					String oran = dbHelper.getDilimForScore(dilimPuan);
					percentText.setText("%"+oran);
					// Seek bar progress takes the truncated int, so 312.9 shows as 312.
					scoreSeekBar.setProgress(yerlestirmeS.intValue());
					// Stored for the OK button, which saves and searches with its int part.
					score = yerlestirmeS;
				}
					}).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					// Failures are only logged; the displays and score keep their previous values.
					Log.w("ml onFailure",e.toString());
					e.printStackTrace();
				}
			});


        } catch (com.google.firebase.ml.common.FirebaseMLException e) {
			// If the interpreter cannot be obtained or run, the stack trace is printed and nothing
			// on screen changes.
			e.printStackTrace();
		}
		}

	/**
	 * Registers model.tflite from the app assets as a local model named my_local_model and builds
	 * options that refer to that same name. The two names must stay equal for getInstance in
	 * runPrediction to find the model.
	 */
	private void setupModel() {
			com.google.firebase.ml.common.modeldownload.FirebaseLocalModel.Builder localModelBuilder = new com.google.firebase.ml.common.modeldownload.FirebaseLocalModel.Builder("my_local_model");
			localModelBuilder.setAssetFilePath("model.tflite");
			com.google.firebase.ml.common.modeldownload.FirebaseLocalModel localModel = localModelBuilder.build();
			com.google.firebase.ml.common.modeldownload.FirebaseModelManager.getInstance().registerLocalModel(localModel);

			com.google.firebase.ml.custom.FirebaseModelOptions.Builder options = new com.google.firebase.ml.custom.FirebaseModelOptions.Builder();
		   options.setLocalModelName("my_local_model");
		   interpreterOptions = options.build();
		}

	 /**
	  * One listener shared by all twelve pickers; the picker's tag tells which one moved.
	  */
	 private final NumberPicker.OnNumberPickerChangeListener numberPickerListener = new NumberPicker.OnNumberPickerChangeListener() {
		 @Override
		 public void onStopTrackingTouch(NumberPicker picker) {

		 }

		 @Override
		 public void onStartTrackingTouch(NumberPicker picker) {

		 }

			@Override
			public void onProgressChanged(final NumberPicker numPicker, int leftValue, boolean fromUser) {

						Log.w("numberPickerChangeListener","numberPicker.getTag(): "+numPicker.getTag());
						// Changes not reported as from the user are ignored, so only user moves
						// sync fields, cap pairs and trigger a new prediction.
						if(!fromUser) return;

						// The tag must be one of the strings 0 to 11 set in onCreateView.
						pickerIndex = Integer.parseInt(numPicker.getTag().toString());

						// Each pair of pickers shares a question limit; lower the other one when the sum exceeds it
						//Turkish
						if(pickerIndex == 0){

							turkishInput1.setText(""+leftValue);
							// Example: the first value is moved to 15 while count[1] is 8. Since 8
							// > 20 - 15, the second picker and its field drop to 5. The cap is 20
							// for Turkish, math and science.
							if(count[1] > 20-leftValue){
								turkishPicker2.setProgress(20-leftValue);
								turkishInput2.setText(""+(20-leftValue));}
							}

						if(pickerIndex == 1){

							turkishInput2.setText(""+leftValue);
								if(count[0] > 20-leftValue){
								turkishPicker1.setProgress(20-leftValue);
								turkishInput1.setText(""+(20-leftValue));}
						}

						//Math
						if(pickerIndex == 2){
							mathInput1.setText(""+leftValue);
								if(count[3] > 20-leftValue){
								mathPicker2.setProgress(20-leftValue);
								mathInput2.setText(""+(20-leftValue));}
						}
						if(pickerIndex == 3){
							mathInput2.setText(""+leftValue);
								if(count[2] > 20-leftValue){
								mathPicker1.setProgress(20-leftValue);
								mathInput1.setText(""+(20-leftValue));}
						}

						//Science
						if(pickerIndex == 4){
							scienceInput1.setText(""+leftValue);
								if(count[5] > 20-leftValue){
								sciencePicker2.setProgress(20-leftValue);
								scienceInput2.setText(""+(20-leftValue));}
						}
						if(pickerIndex == 5){
							scienceInput2.setText(""+leftValue);
								if(count[4] > 20-leftValue){
								sciencePicker1.setProgress(20-leftValue);
								scienceInput1.setText(""+(20-leftValue));}
						}

						//Religion
						if(pickerIndex == 6){
							religionInput1.setText(""+leftValue);
								// Religion, history and language pairs use a cap of 10 instead of
								// 20: with 7 picked and count[7] at 5, the other value is lowered
								// to 3.
								if(count[7] > 10-leftValue){
								religionPicker2.setProgress(10-leftValue);
								religionInput2.setText(""+(10-leftValue));}
						}
						if(pickerIndex == 7){
							religionInput2.setText(""+leftValue);
								if(count[6] > 10-leftValue){
								religionPicker1.setProgress(10-leftValue);
								religionInput1.setText(""+(10-leftValue));}
						}

						//History
						if(pickerIndex == 8) {
							historyInput1.setText(""+leftValue);
								if(count[9] > 10-leftValue){
								historyPicker2.setProgress(10-leftValue);
								historyInput2.setText(""+(10-leftValue));}
						}
						if(pickerIndex == 9) {
							historyInput2.setText(""+leftValue);
								if(count[8] > 10-leftValue){
								historyPicker1.setProgress(10-leftValue);
								historyInput1.setText(""+(10-leftValue));}
				}

						//Language
						if(pickerIndex == 10) {
							languageInput1.setText(""+leftValue);
								if(count[11] > 10-leftValue){
								languagePicker2.setProgress(10-leftValue);
								languageInput2.setText(""+(10-leftValue));}
						}
						if(pickerIndex == 11){
							languageInput2.setText(""+leftValue);
								if(count[10] > 10-leftValue){
								languagePicker1.setProgress(10-leftValue);
								languageInput1.setText(""+(10-leftValue));}
				}
					// Runs for every user change, re-reading all fields and starting a new
					// prediction.
					calculateNets();
			}
			};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Typeface.createFromAsset(getActivity().getAssets(), "digital.ttf");

			try {
				// If construction throws IOException, the stack trace is printed and dbHelper
				// keeps its previous value, which is null on the first run.
				dbHelper = new DatabaseHelper(getActivity());
			} catch (IOException e) {
				e.printStackTrace();
			}

		// Model setup runs only while interpreterOptions is still null, and it finishes before
		// calculateNets below triggers the first prediction.
		if(interpreterOptions == null)
		setupModel();

		// Focusing a field selects its whole text, so typing replaces the number.
		turkishInput1.setSelectAllOnFocus(true);
		turkishInput2.setSelectAllOnFocus(true);
		mathInput1.setSelectAllOnFocus(true);
		mathInput2.setSelectAllOnFocus(true);
		scienceInput1.setSelectAllOnFocus(true);
		scienceInput2.setSelectAllOnFocus(true);
		languageInput1.setSelectAllOnFocus(true);
		languageInput2.setSelectAllOnFocus(true);
		historyInput1.setSelectAllOnFocus(true);
		historyInput2.setSelectAllOnFocus(true);
		religionInput1.setSelectAllOnFocus(true);
		religionInput2.setSelectAllOnFocus(true);

		// Listeners are attached here, after onCreateView has bound every picker and field.
		turkishPicker1.setNumberPickerChangeListener(numberPickerListener);
		turkishPicker2.setNumberPickerChangeListener(numberPickerListener);

		mathPicker1.setNumberPickerChangeListener(numberPickerListener);
		mathPicker2.setNumberPickerChangeListener(numberPickerListener);

		sciencePicker1.setNumberPickerChangeListener(numberPickerListener);
		sciencePicker2.setNumberPickerChangeListener(numberPickerListener);

		religionPicker1.setNumberPickerChangeListener(numberPickerListener);
		religionPicker2.setNumberPickerChangeListener(numberPickerListener);

		historyPicker1.setNumberPickerChangeListener(numberPickerListener);
		historyPicker2.setNumberPickerChangeListener(numberPickerListener);

		languagePicker1.setNumberPickerChangeListener(numberPickerListener);
		languagePicker2.setNumberPickerChangeListener(numberPickerListener);

		// Computes and shows nets for the initial field contents and starts a first prediction.
		calculateNets();
	}

	/**
	 * Called by the picker listener and by onActivityCreated; it refreshes count from the fields
	 * before anything is computed.
	 */
	public void calculateNets(){
		// An empty field counts as 0.
		if (!turkishInput1.getText().toString().equals("")) count[0] = Integer.valueOf(turkishInput1.getText().toString());
		else count[0] = 0;
		if (!turkishInput2.getText().toString().equals("")) count[1] = Integer.valueOf(turkishInput2.getText().toString());
		else count[1] = 0;
		if (!mathInput1.getText().toString().equals("")) count[2] = Integer.valueOf(mathInput1.getText().toString());
		else count[2] = 0;
		if (!mathInput2.getText().toString().equals("")) count[3] = Integer.valueOf(mathInput2.getText().toString());
		else count[3] = 0;
		if (!scienceInput1.getText().toString().equals("")) count[4] = Integer.valueOf(scienceInput1.getText().toString());
		else count[4] = 0;
		if (!scienceInput2.getText().toString().equals("")) count[5] = Integer.valueOf(scienceInput2.getText().toString());
		else count[5] = 0;
		if (!religionInput1.getText().toString().equals("")) count[6] = Integer.valueOf(religionInput1.getText().toString());
		else count[6] = 0;
		if (!religionInput2.getText().toString().equals("")) count[7] = Integer.valueOf(religionInput2.getText().toString());
		else count[7] = 0;
		if (!historyInput1.getText().toString().equals("")) count[8] = Integer.valueOf(historyInput1.getText().toString());
		else count[8] = 0;
		if (!historyInput2.getText().toString().equals("")) count[9] = Integer.valueOf(historyInput2.getText().toString());
		else count[9] = 0;
		if (!languageInput1.getText().toString().equals("")) count[10] = Integer.valueOf(languageInput1.getText().toString());
		else count[10] = 0;
		if (!languageInput2.getText().toString().equals("")) count[11] = Integer.valueOf(languageInput2.getText().toString());
		else count[11] = 0;

		// Net = correct - wrong / 3
		turkishNetText.setText(String.format("%.2f",count[0] - count[1] / 3f));
		// Worked example for any subject: 15 and 6 give 15 - 6/3 = 13.00. The float divisor keeps
		// the fraction, so 15 and 5 give 13.33.
		mathNetText.setText(String.format("%.2f",count[2] - count[3] / 3f));
		scienceNetText.setText(String.format("%.2f",count[4] - count[5] / 3f));
		religionNetText.setText(String.format("%.2f",count[6] - count[7] / 3f));
		historyNetText.setText(String.format("%.2f",count[8] - count[9] / 3f));
		languageNetText.setText(String.format("%.2f",count[10] - count[11] / 3f));


		// Same per-subject formula, but language (slots 10 and 11) comes before history (slots 8
		// and 9), unlike the count and display order. The six entries fill the input shape set in
		// runPrediction.
		float[] nets=new float[]{
				count[0] - count[1] / 3f,
				count[2] - count[3] / 3f,
				count[4] - count[5] / 3f,
				count[6] - count[7] / 3f,
				count[10] - count[11] / 3f,
						 count[8] - count[9] / 3f};

		runPrediction(nets);


	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Only verifies that the host activity implements the listener
			FragmentListener listener = (FragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		com.crashlytics.android.Crashlytics.log("HesapFragment");
		// Views are bound here; onActivityCreated and the listener rely on these fields being set
		// first.
		View view = inflater.inflate(R.layout.hesap2, container, false);
		turkishInput1 = view.findViewById(R.id.tur1);
		turkishInput2 = view.findViewById(R.id.tur2);
		mathInput1 = view.findViewById(R.id.mat1);
		mathInput2 = view.findViewById(R.id.mat2);
		scienceInput1 = view.findViewById(R.id.fen1);
		scienceInput2 = view.findViewById(R.id.fen2);
		languageInput1 = view.findViewById(R.id.dil1);
		languageInput2 = view.findViewById(R.id.dil2);
		historyInput1 = view.findViewById(R.id.ink1);
		historyInput2 = view.findViewById(R.id.ink2);
		religionInput1 = view.findViewById(R.id.din1);
		religionInput2 = view.findViewById(R.id.din2);

		turkishPicker1 = view.findViewById(R.id.bt1);
		turkishPicker2 = view.findViewById(R.id.bt2);
		mathPicker1 = view.findViewById(R.id.bm1);
		mathPicker2 = view.findViewById(R.id.bm2);
		sciencePicker1 = view.findViewById(R.id.bf1);
		sciencePicker2 = view.findViewById(R.id.bf2);
		religionPicker1 = view.findViewById(R.id.bd1);
		religionPicker2 = view.findViewById(R.id.bd2);
		historyPicker1 = view.findViewById(R.id.bi1);
		historyPicker2 = view.findViewById(R.id.bi2);
		languagePicker1 = view.findViewById(R.id.by1);
		languagePicker2 = view.findViewById(R.id.by2);

		// These tag strings are parsed into pickerIndex and must match both the index checks in
		// the listener and the count slots.
		turkishPicker1.setTag("0");
		turkishPicker2.setTag("1");
		mathPicker1.setTag("2");
		mathPicker2.setTag("3");
		sciencePicker1.setTag("4");
		sciencePicker2.setTag("5");
		religionPicker1.setTag("6");
		religionPicker2.setTag("7");
		historyPicker1.setTag("8");
		historyPicker2.setTag("9");
		languagePicker1.setTag("10");
		languagePicker2.setTag("11");

		turkishNetText = view.findViewById(R.id.txtTurNet);
		mathNetText = view.findViewById(R.id.txtMatNet);
		scienceNetText = view.findViewById(R.id.txtFenNet);
		religionNetText = view.findViewById(R.id.txtDinNet);
		historyNetText = view.findViewById(R.id.txtInkNet);
		languageNetText = view.findViewById(R.id.txtDilNet);

		percentText = view.findViewById(R.id.txtDilim);
		// Declared final so the OK button's click handler can read it.
		final SharedPreferences preferences = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		// Starts all answer counts at 0 whenever the view is recreated.
		for (int i = 0; i < 12; i++) count[i] = 0;

		okButton = view.findViewById(R.id.btnTamam);		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Selections stored under these keys, with 0 and true as defaults when missing.
				String sehir = preferences.getString("ensonil","0");
				String ilce = preferences.getString("ensonilce","0");
				String tur = preferences.getString("ensontur", "0");
				boolean merkezi = preferences.getBoolean("merkezi", true);

				try {
					preferences.getInt("puan", 500);
				}catch(Exception e){e.printStackTrace();}
				SharedPreferences.Editor editor = preferences.edit();
				// Saves the score's int part; commit writes synchronously before the search runs.
				editor.putInt("puan",score.intValue());
				editor.commit();

				// The score goes to the search as a decimal string; it is 0 if no prediction has
				// succeeded yet.
				Cursor schools = dbHelper.searchSchoolsByScore(sehir,ilce,tur,""+score.intValue(),merkezi);

				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Pops every back stack entry down to and including the one named root_fragment,
				// then adds the new list under the same name. Repeated presses therefore keep a
				// single such entry.
				fm.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.My_Container_1_ID, new SchoolListFragment(schools,0), "root_fragment");
				ft.addToBackStack("root_fragment");
				ft.commit();

			}
		});

		// Bound last, before any prediction callback can read them.
		placementText = view.findViewById(R.id.yerlestirme);
		scoreSeekBar = view.findViewById(R.id.discrete1);

		return view;
	}





	@Override
	public void onResume(){
		super.onResume();
		((MainActivity)getActivity()).fab.hide();
		((MainActivity)getActivity()).fab.setOnClickListener(null);
	}
}
