package org.dorvivan.geom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.dorvivan.objects.PdfArray;
import org.dorvivan.parser.Lexer;
import org.dorvivan.parser.PdfContext;
import org.junit.Test;

public class RectangleTest {

    private static String parseAndWrite(String pdf) throws Exception {
        PdfContext context = new PdfContext();
        Rectangle rectangle = new Rectangle(new PdfArray(new Lexer(pdf.getBytes("US-ASCII")), context));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rectangle.produce(out, context);
        return out.toString("US-ASCII");
    }

    @Test
    public void mediaBoxParsesNormalisesAndIsWrittenBack() throws Exception {
        assertEquals("[0.00 0.00 612.00 792.00]", parseAndWrite("[0 0 612 792]"));
        // corners given the other way round, with extra whitespace
        assertEquals("[0.00 0.00 612.00 792.00]", parseAndWrite("[ 612\n792 0 0 ]"));
        // an A4 page's fractional corners are kept
        assertEquals("[0.00 0.00 595.28 841.89]", parseAndWrite("[0 0 595.28 841.89]"));
        // a decimal comma in the device's language stays out of the PDF
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("[0.00 0.00 612.00 792.00]", parseAndWrite("[0 0 612 792]"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
