// Stand-in for gaze's capsule shape (com.mocharealm.gaze), which no registry serves: a plain
// capsule with fully rounded ends instead of gaze's continuous-curvature corners.
package com.mocharealm.gaze.capsule

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape

val continuousCapsule: Shape = RoundedCornerShape(percent = 50)
