/*
 * Reads UPC-A barcodes by decoding them as EAN-13 with a delegate reader and converting each
 * result. An EAN-13 code whose first digit is 0 becomes a UPC-A code without that digit, and any
 * other code is rejected.
 */
package talnolor;

import java.util.EnumMap;
import java.util.Map;

public final class UpcAReader extends UPCEANReader {

    public final EAN13Reader delegate = new EAN13Reader();

    public static Result toUpcA(Result result) throws FormatException {
        String text = result.text;
        // Example: EAN-13 text 0123456789012 becomes UPC-A 123456789012, while text starting with
        // 4 throws FormatException.
        if (text.charAt(0) == '0') {
            Result upce = new Result(text.substring(1), null, result.resultPoints, BarcodeFormat.UPC_A);
            EnumMap resultMetadata = result.resultMetadata;
            // Metadata is copied only when present, and the result points are carried over as they
            // are.
            if (resultMetadata != null) {
                upce.putAllMetadata(resultMetadata);
            }
            return upce;
        }
        throw FormatException.getFormatInstance();
    }

    @Override
    public final BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_A;
    }

    @Override
    public final Result decode(BinaryBitmap image, EnumMap hints) throws NotFoundException, FormatException {
        return toUpcA(this.delegate.decode(image, hints));
    }

    @Override
    public final Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException {
        return toUpcA(this.delegate.decodeRow(rowNumber, row, hints));
    }

    @Override
    public final int decodeMiddle(BitArray row, int[] startGuardRange, StringBuilder resultString) throws NotFoundException {
        // Returns the delegate's raw result unchanged, since only whole results are converted.
        return this.delegate.decodeMiddle(row, startGuardRange, resultString);
    }

    @Override
    public final Result decodeRow(int rowNumber, BitArray row, int[] startGuardRange, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException {
        return toUpcA(this.delegate.decodeRow(rowNumber, row, startGuardRange, hints));
    }
}
