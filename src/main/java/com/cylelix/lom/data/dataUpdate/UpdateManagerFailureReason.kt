package com.cylelix.lom.data.dataUpdate

/**
 * Why preparing, downloading or installing a training failed.
 */
enum class UpdateManagerFailureReason {
    /** The device lacks room for the training's files. */
    NotEnoughSpace,
    /** The training needs a newer version of the application. */
    WrongPlatformVersion,
    /** A file of the training could not be downloaded. */
    FileDownload,
    /** The server could not be reached or refused the request. */
    NetworkError,
    /** The downloaded content could not be installed. */
    CriticalFailure
}
