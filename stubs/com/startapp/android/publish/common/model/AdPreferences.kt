// Stand-in for the StartApp ad SDK's ad preferences, which no registry serves.
package com.startapp.android.publish.common.model

class AdPreferences
