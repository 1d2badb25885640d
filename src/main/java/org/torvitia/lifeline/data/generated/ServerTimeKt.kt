/*
 * Turns the server time string into a DateTime using the shared helper's UTC parser.
 */
package org.torvitia.lifeline.data.generated

import app.download.DateTimeFormatHelper

fun ServerTime.getDateTime() = DateTimeFormatHelper.getInstance().parseUtc(dateString)
