package com.samsung.android.gearoplugin.activity.setupwizard

/** Constants of the setup wizard. */
object SetupWizardConst {
    /** The consents of the China terms, by the service they are for. */
    enum class ChinaSecondaryFunctionType(val id: Int) {
        BASIC_COLLECTION_PERSONAL_INFORMATION(0),
        BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(1),
        BNR_COLLECTION_PERSONAL_INFORMATION(2),
        SCS_COLLECTION_PERSONAL_INFORMATION(3),
        SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(4),
        SOS_COLLECTION_SENSITIVE_INFORMATION(5),
        SOS_SHARING_PERSONAL_INFORMATION(6),
        SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(7),
        DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION(8),
        DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(9)
    }
}
