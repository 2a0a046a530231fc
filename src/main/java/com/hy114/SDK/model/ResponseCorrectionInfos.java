/*
 * Declares no members, so each element passed to RequestCorrectionsCallback carries no data.
 */
package com.hy114.SDK.model;

public class ResponseCorrectionInfos {
}
