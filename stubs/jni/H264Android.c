/*
 * Stand-in for the phone's native decoder libH264Android (the native methods of
 * com.zenvenex.android.view.VideoView), built for the JVM: Debian's libavcodec decodes the
 * Annex-B H.264 handed in, libswscale turns each picture into RGB565 of the size given to
 * InitDecoder. DecoderNal returns the bytes of picture written, 0 when no picture came out.
 */
#include <jni.h>
#include <pthread.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static AVCodecContext *ctx;
static AVPacket *pkt;
static AVFrame *frame;
static struct SwsContext *sws;
static uint8_t *rgb;
static int outWidth, outHeight;

static void uninit(void)
{
	avcodec_free_context(&ctx);
	av_packet_free(&pkt);
	av_frame_free(&frame);
	sws_freeContext(sws);
	sws = NULL;
	av_freep(&rgb);
}

JNIEXPORT jint JNICALL Java_com_zenvenex_android_view_VideoView_InitDecoder(JNIEnv *env, jobject self,
		jint width, jint height)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	int res = -1;

	pthread_mutex_lock(&lock);
	uninit();
	ctx = avcodec_alloc_context3(codec);
	ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
	if (avcodec_open2(ctx, codec, NULL) == 0) {
		pkt = av_packet_alloc();
		frame = av_frame_alloc();
		rgb = av_malloc(width * height * 2);
		outWidth = width;
		outHeight = height;
		res = 0;
	} else {
		uninit();
	}
	pthread_mutex_unlock(&lock);
	return res;
}

JNIEXPORT jint JNICALL Java_com_zenvenex_android_view_VideoView_UninitDecoder(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	uninit();
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zenvenex_android_view_VideoView_DecoderNal(JNIEnv *env, jobject self,
		jbyteArray in, jint insize, jbyteArray out)
{
	int written = 0;

	pthread_mutex_lock(&lock);
	if (ctx != NULL && (*env)->GetArrayLength(env, out) >= outWidth * outHeight * 2) {
		jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
		pkt->data = (uint8_t *) data;
		pkt->size = insize;
		/* a packet that is not reference-counted is copied by the decoder */
		avcodec_send_packet(ctx, pkt);
		(*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
		while (avcodec_receive_frame(ctx, frame) == 0) {
			uint8_t *dst[4] = { rgb };
			int stride[4] = { outWidth * 2 };
			sws = sws_getCachedContext(sws, frame->width, frame->height, frame->format, outWidth, outHeight,
					AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
			sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height, dst, stride);
			written = outWidth * outHeight * 2;
		}
		if (written > 0) {
			(*env)->SetByteArrayRegion(env, out, 0, written, (jbyte *) rgb);
		}
	}
	pthread_mutex_unlock(&lock);
	return written;
}
