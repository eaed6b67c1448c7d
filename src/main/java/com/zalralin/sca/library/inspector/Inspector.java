package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;

/** This interface represents all classes that contain only inspection logic. */
public interface Inspector {

  /**
   * This method allows inspectors to run logic on each line from within the supplements like
   * components.
   */
  default void visitSecondaryLine(@NonNull String line, LineLocation lineLocation) {}

  /** This method allows inspectors to perform additional setup before the visiting starts. */
  default void prepare() {}

  /**
   * This method triggers the inspection logic on each line considering only this type of inspector.
   */
  void visitLine(@NonNull String line, @NonNull LineLocation lineLocation);

  /** This method allows inspectors to collect data from the channel manifest. */
  default void visitManifest(@NonNull Manifest manifest) {}

  /**
   * This method is responsible for triggering the collected data analysis and validation logic and
   * inserting the relevant {@link Log} to the inspection.
   */
  void inspect(
      @NonNull Set<Log> logs,
      @NonNull InspectionData inspectionData,
      @NonNull ConsumerType consumerType);
}
