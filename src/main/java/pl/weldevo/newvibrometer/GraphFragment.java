/*
 * Inflates the graph layout and, while its view exists, gives DetectorManager a
 * MagneticGraphController so levels reach the graph; the controller is cleared when the view goes.
 * setDetectorManager must be called before the view is created, because both callbacks use the
 * manager without a null check.
 */
package pl.weldevo.newvibrometer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the readings as a graph while it is in the activity.
 */
public class GraphFragment extends Fragment {
  private DetectorManager detectorManager;

  public void setDetectorManager(DetectorManager detectorManager) {
    this.detectorManager = detectorManager;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_graph, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The view is already in the activity, where the controller looks up the graph.
    detectorManager.setGraphController(new MagneticGraphController(getActivity()));
  }

  @Override
  public void onDestroyView() {
    detectorManager.setGraphController(null);
    super.onDestroyView();
  }
}
