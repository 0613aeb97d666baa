package android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template

import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.Data

/** One GPRS or SMS template row of a templates page: the same fields as the SMS commands' template. */
typealias TemplatesData = Data
