package com.galdario.volunteerservice.http.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, which GlideRequests keeps its options in.
 */
public final class GlideOptions extends RequestOptions {
}
