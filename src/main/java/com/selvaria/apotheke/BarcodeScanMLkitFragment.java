/*
 * Runs a camera preview and ML Kit barcode scanner inside a fragment and reports each non-URL scan
 * through a callback. onResume checks the camera permission (requesting it or sending the user to
 * settings) and then calls startScan, which binds CameraX and animates a scan line. Every analyzed
 * frame goes through bindAnalysis; a detected code calls stopScan and then handleResult, which
 * either restarts scanning for URLs or hands the value to the callback. The "continue" button and
 * an item-not-found broadcast both call startScan again, and onPause calls stopCamera, which
 * releases the camera and the scanner.
 */
package com.selvaria.apotheke;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.ScreenSizeUtil;

import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.camera.core.impl.utils.Threads;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

public class BarcodeScanMLkitFragment extends Fragment  {
	
	/**
	 * Receives a scan that is not a URL: the raw barcode value first and the format name from
	 * getFormatString second.
	 */
	@FunctionalInterface
	public interface MyCallback {
	    public void onCallback(String arzneihash, String Barcode);
	}
    /**
     * Stays null until setCallback is called; until then performCallback drops results.
     */
    private MyCallback callback;
    View rootView, scanView1;
    /**
     * Screen width minus a 30 dp margin on each side, set in onCreateView before setCameraScanView
     * uses it as the square preview height.
     */
    int cameraWidth;
    ScrollView scollView1;
    LayoutInflater myInflater;
    PopupWindow popupWindow=null;
    BroadcastReceiver receiver;
    private PreviewView previewView;
    private View scanline;
    Camera camera = null;
    CameraControl cameraControl = null;
    private BarcodeScanner barcodeScanner;
    Button weiterScanBtn=null;
    TextView haltText=null;
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Set when the permission dialog is refused, so onResume stops relaunching the request and
     * instead checks whether the user granted it in settings.
     */
    private boolean isPermissionDenied = false;
    
    /**
     * Registered as a field initializer so the launcher exists before the fragment reaches
     * CREATED, which registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
                if (result) {
                    // Permission granted, start camera
                    startScan();
                } else {
                    // Permission denied, redirect to app settings
                    isPermissionDenied = true;
                    // Opens this app's details page in system settings, where the user can grant
                    // the camera permission; onResume rechecks it on return.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    android.net.Uri uri = android.net.Uri.fromParts("package", requireActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });

    
    public static BarcodeScanMLkitFragment newInstance(Bundle args) {
    	BarcodeScanMLkitFragment fragment = new BarcodeScanMLkitFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    public void setCallback(MyCallback callback) {
    	this.callback = callback;
    }
    
    private void performCallback(String arzneihash, String barcode) {
    	if (this.callback != null) {
    		this.callback.onCallback(arzneihash, barcode);
    	}
    }
    
    /**
     * Sizes the preview box: 150 px high on "small" screens or screens under 800 px high,
     * otherwise square at cameraWidth. The chosen height also sets how far the scan line travels.
     */
    private void setCameraScanView(View rootView) {
    	int cameraHeight=0;
    	String screenSize = ScreenSizeUtil.getScreenSizeCategory(getActivity());
    	int height = ScreenSizeUtil.getScreenHeight(getActivity());
    	if(screenSize.equals("small") || height<800) {
    		RelativeLayout scanView = (RelativeLayout) rootView.findViewById(R.id.camerascanview_RL);
    		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scanView.getLayoutParams();
    		cameraHeight=150;
    		lp.height=cameraHeight;
    		scanView.setLayoutParams(lp);
    		setScanLine(cameraHeight);
    	}
    	else {
    		RelativeLayout scanView = (RelativeLayout) rootView.findViewById(R.id.camerascanview_RL);
    		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scanView.getLayoutParams();
    		cameraHeight=cameraWidth;
    		lp.height=cameraHeight;
    		scanView.setLayoutParams(lp);
    		setScanLine(cameraHeight);
    	}
	}
    
    
    /**
     * Slides the scan line down by the given height over three seconds, repeating forever, and
     * sets the hint text under the preview.
     */
    private void setScanLine(int camerascangHeight) {
    	TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, camerascangHeight);
        moveAnimation.setDuration(3000); // Set animation duration 3 seconds
        moveAnimation.setRepeatCount(Animation.INFINITE);
        scanline = rootView.findViewById(R.id.camerascanview_scanline);
    	scanline.startAnimation(moveAnimation);
    	TextView scanHaltenText = (TextView) rootView.findViewById(R.id.scanhaltentext);
    	scanHaltenText.setText(getString(R.string.barcodeText));
	}

    @Override
    public View onCreateView(LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	myInflater = inflater;
        
        // rootView is kept in a field because setScanLine, startCamera and startScan look up views
        // through it later.
        rootView = inflater.inflate(R.layout.mlkitbarcode, container, false);
        
        LinearLayout barcodeBack = (LinearLayout) rootView.findViewById(R.id.barcode_nav_backbtnLL);
        barcodeBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	FragmentUtils.removeFragments(requireActivity(), BarcodeScanMLkitFragment.class);
            }
        });

		haltText = rootView.findViewById(R.id.scanhaltentext);
        weiterScanBtn = (Button) rootView.findViewById(R.id.btncontinuescan);
        weiterScanBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		startScan();
        	}
        });
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, at density 2.0 dpToPixel(30) is 60, so margin is 120 and a 1080 px wide
		// screen gives cameraWidth 960.
		int margin = dpToPixel(30) * 2;
	    cameraWidth =dm.widthPixels - margin;

        // Must run after cameraWidth is set, since the large-screen branch uses it as the height.
        setCameraScanView(rootView);

        // Register the receiver for items that were not found
        createIntentNotFoundReceiver();
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if the user previously denied the permission and went to settings
        if (isPermissionDenied) {
            // If permission is still denied, show a message to enable it from settings
            if (!hasPermissions()) {
                // The user came back from settings without granting the camera, so only a hint is
                // shown and no request is relaunched.
                Toast.makeText(requireContext(), getString(R.string.cameraPermissioncancelSet), Toast.LENGTH_LONG).show();
            } else {
                // Permission has been granted, start camera
                startScan();
            }
        } else {
            // Check permissions and start camera if permission is granted
            if (hasPermissions()) {
                startScan();
            } else {
                // Request the permission only if it hasn't been denied already
                requestPermissionLauncher.launch( Manifest.permission.CAMERA);
            }
        }
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Releases the camera and closes the scanner while the fragment is in the background;
    	// onResume starts scanning again.
    	stopCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is registered in onCreateView, so it is released with the view.
        requireContext().unregisterReceiver(receiver);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find the PreviewView
        previewView = view.findViewById(R.id.previewView);
    }
    
    @SuppressLint("UnsafeOptInUsageError")
    private void startCamera() {
        // Binds the preview and frame analysis to the back camera; the provider arrives
        // asynchronously, so all setup happens in the listener.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());

        cameraProviderFuture.addListener(() -> {
            // The listener can fire after the fragment was detached, when requireContext and
            // bindToLifecycle(this, ...) would fail.
            if (!isAdded()) {
                return;
            }
            try {
                ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();

                // Build the preview use case
                Preview.Builder previewBuilder = new Preview.Builder();
                Preview preview = previewBuilder.build();

                // Use the back camera
                CameraSelector.Builder cameraFilters = new CameraSelector.Builder();
                cameraFilters.addCameraFilter(new LensFacingCameraFilter(1));
                CameraSelector cameraSelector = cameraFilters.build();
                PreviewView previewView = this.previewView;
                // The surface provider has to be attached on the main thread
                Threads.checkMainThread();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                // Set up image analysis
                ImageAnalysis.Builder analysisOptions = new ImageAnalysis.Builder();
				// A target only; CameraX may choose a nearby supported resolution.
				analysisOptions.setTargetResolution(new Size(1280, 720));
                analysisOptions.setBackpressureStrategy(0);

                ImageAnalysis imageAnalysis = analysisOptions.build();

                // Frames are analyzed on the main thread, so bindAnalysis, handleResult and the
                // callback all run there.
                imageAnalysis.setAnalyzer(requireContext().getMainExecutor(), image -> bindAnalysis(image));

                // Bind to lifecycle
                cameraProvider.unbindAll();
                // unbindAll first so repeated startScan calls replace the previous use cases
                // instead of adding to them; the binding follows this fragment's lifecycle.
                Camera boundCamera = cameraProvider.bindToLifecycle(this, cameraSelector, new UseCase[]{preview,imageAnalysis});
                camera = boundCamera;
                cameraControl = boundCamera.getCameraControl();
                
                // The torch button is wired after binding, so toggleFlashlight always finds a
                // bound camera.
                LinearLayout licht = (LinearLayout) rootView.findViewById(R.id.licht_layout);
                
                licht.setContentDescription(getString(R.string.toggle_flashlight));
                licht.setFocusable(true);
                
                licht.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFlashlight();
                    }
                });


            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, requireContext().getMainExecutor());
    }
    
    private void stopCamera() {
        // Stopping is asynchronous too: unbinding and closing the scanner happen when the provider
        // listener runs on the main executor.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
		cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();

                // Release all use cases
                cameraProvider.unbindAll();

                // Clear any reference to the barcode scanner
                if (barcodeScanner != null) {
                    // Setting the field to null makes bindAnalysis build a fresh scanner on the
                    // next frame after a restart.
                    barcodeScanner.close();
                    barcodeScanner = null; // Release scanner instance
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, requireContext().getMainExecutor());
    }
    
    @SuppressLint("UnsafeOptInUsageError")
    private void bindAnalysis(ImageProxy binding) {
        // Initialize the barcode scanner if it's not already initialized
        if (barcodeScanner == null) {
            // QR_CODE (256) combined with the supported 1D formats
            int[] formats = {2, 4, 1, 64, 32};
            // Starts from QR_CODE and ORs in the 1D formats: 256|2|4|1|64|32 gives 359, the same
            // values getFormatString can name.
            int formatMask = 256;
            for (int i = 0; i < formats.length; i++) {
                formatMask |= formats[i];
            }
            barcodeScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(formatMask).build());
        }

        try {
            // Frames without a media image are skipped.
            if (binding != null && binding.getImage() != null) {
                // Wrap the camera frame for the barcode scanner
                InputImage inputImage = InputImage.fromMediaImage(binding.getImage(), binding.getImageInfo().getRotationDegrees());

                Task<List<Barcode>> result =
						barcodeScanner.process(inputImage);
                // Each detected barcode stops scanning and is handled. The frame is closed only
                // after the scan result is handled, and ImageAnalysis does not deliver the next
                // frame until it is closed.
                result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, barcodes -> {
                    for (Barcode barcode : barcodes) {
                        String rawValue = barcode.getRawValue();
                        int format = barcode.getFormat();
                        // Unknown formats are reported as -1
                        if (format > 4096 || format == 0) {
                            format = -1;
                        }
                        // Stopping first means a URL result, which calls startScan inside
                        // handleResult, restarts scanning after the stop request.
                        stopScan();
                        handleResult(rawValue, format);
                    }
                    binding.close();
                });
                result.addOnFailureListener(e -> {
                    e.printStackTrace();
                    binding.close();
                });
            }
        } catch (Exception e) {
            // process can throw before any listener is attached, so the frame is closed here
            // instead.
            e.printStackTrace(); // Log any exceptions that might occur during analysis
            // Ensure ImageProxy is closed to avoid any resource leaks
            binding.close();
        }
    }
    
    public static void onFlashlightClicked(BarcodeScanMLkitFragment fragment) {
		fragment.toggleFlashlight();
	}

    private void toggleFlashlight() {
        // No-op when no camera is bound or the lens has no flash unit; otherwise it reads the
        // current torch state and requests the opposite.
        if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
            boolean isFlashlightOn = (int)camera.getCameraInfo().getTorchState().getValue() == 1;
            // Toggle torch state
            cameraControl.enableTorch(!isFlashlightOn);
        }
    }
    
    /**
     * Maps a single format bit back to its name; -1 and any unlisted value give "".
     */
    public String getFormatString(int format) {
		String typeString="";
		switch (format){
		case 1:
			typeString="CODE_128";
			break;
		case 2:
			typeString="CODE_39";
			break;
		case 4:
			typeString="CODE_93";
			break;
		case 32:
			typeString="EAN_13";
			break;
		case 64:
			typeString="EAN_8";
			break;
		case 256:
			typeString="QR_CODE";
			break;
		default:
			typeString="";
			break;
		}
		return typeString;
	}

    /**
     * Only for codes whose format name does not start with EAN or CODE, the value is left-padded
     * with zeros to eight characters for the URL check, so "123" becomes "00000123"; longer values
     * are unchanged.
     */
    public void handleResult(String barcode, int format){
    	
    	String newbarcode=barcode;
    	String typeString=getFormatString(format);

		if(!(typeString.startsWith("EAN")) && !(typeString.startsWith("CODE"))){
			newbarcode="";
			int length_of_barcode=8;
			for(int i=0;i<(length_of_barcode-barcode.length());i++){
				newbarcode=newbarcode+"0";
			}
			newbarcode=newbarcode+barcode;
		}
    	
    	// URLs are ignored and scanning resumes; everything else goes to the callback with the
    	// original, unpadded value.
    	if(isUrl(newbarcode)){
    		startScan();
    	}
    	else{
    		performCallback(barcode, typeString);
    	}
    
    }
    
    private boolean hasPermissions() {
        // True only if every entry in REQUIRED_PERMISSIONS is granted; with the single CAMERA
        // entry this is just the camera check.
        return Arrays.stream(REQUIRED_PERMISSIONS)
                .allMatch(permission -> ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED);
    }
    
    /**
     * Consumes only the back key's ACTION_DOWN event by removing this fragment; every other event
     * returns false for the caller to handle.
     */
    public boolean onBackPressed(KeyEvent event){
    	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    			&& (event.getAction() == KeyEvent.ACTION_DOWN))
    	{
    		FragmentUtils.removeFragments(requireActivity(), BarcodeScanMLkitFragment.class);
			return true;
    	}
    	else
    		return false;
    }

    /**
     * Convert dp to pixel
     * @param dp dp
     * @return pixel
     */
    private int dpToPixel(float dp) {
        // 将dp转换为px
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 30 dp at density
        // 2.625 gives 79.25 and then 79.
        return (int) (dp * scale + 0.5f);
    }
    
    
    /**
     * Registers a receiver that restarts scanning when a scanned item was not found.
     */
    private void createIntentNotFoundReceiver() {
        // Restarts scanning when a lookup elsewhere in the app reports that the scanned item was
        // not found.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("com.example.ITEM_NOT_FOUND".equals(action)) {
                	// Item was not found. Start barcode scanning again.
                	startScan();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.example.ITEM_NOT_FOUND");
        // Not exported, so only broadcasts from this app reach it; it is unregistered in
        // onDestroyView.
        ContextCompat.registerReceiver(getContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

	/**
	 * Does nothing when the fragment is not attached, because startCamera needs a context and a
	 * lifecycle owner.
	 */
	public void startScan(){
		if (isAdded()) {
			startCamera();
			// The travel distance comes from the height setCameraScanView put in the layout
			// params, so the animation matches the preview box.
			TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, rootView.findViewById(R.id.camerascanview_RL).getLayoutParams().height);
			moveAnimation.setDuration(3000); // Set animation duration 3 seconds
			moveAnimation.setRepeatCount(Animation.INFINITE);
			scanline = rootView.findViewById(R.id.camerascanview_scanline);
			scanline.startAnimation(moveAnimation);

			// Hides the continue button and shows the hint while a scan is running; stopScan
			// reverses this.
			if (weiterScanBtn != null && haltText != null) {
				weiterScanBtn.setVisibility(View.GONE);
				haltText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void stopScan(){
		stopCamera();
		// The button and hint are only toggled if a scan line has already been animated.
		if (scanline != null) {
			scanline.clearAnimation();

            if (weiterScanBtn != null && haltText != null) {
				weiterScanBtn.setVisibility(View.VISIBLE);
				haltText.setVisibility(View.INVISIBLE);
            }
		}
	}

    private boolean isUrl(String text){
    	String URL_PATTERN = "^(https?|ftp)://[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}(:(\\d+))?(/[^\\s]*)?$";

    	return text.matches(URL_PATTERN);
    }

}
