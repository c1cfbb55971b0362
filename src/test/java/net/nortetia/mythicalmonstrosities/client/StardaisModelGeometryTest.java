/*
 * Checks the Stardais block's model bounds, its collision box for each of four facings, the facing
 * rotations and the combined model offset. It also runs expressions through the geometry class's
 * private Molang parser by reflection: each expression is parsed, then evaluated at a given
 * animation time.
 */
package net.nortetia.mythicalmonstrosities.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import net.minecraft.class_238;
import net.minecraft.class_2350;
import net.nortetia.mythicalmonstrosities.util.BedrockModelBounds;
import net.nortetia.mythicalmonstrosities.util.StardaisModelGeometry;
import org.junit.jupiter.api.Test;

// The Stardais shape from its geo and animation files, and the Molang subset its idle animation is written in.
class StardaisModelGeometryTest {
    private static final String GEOMETRY = "net.nortetia.mythicalmonstrosities.util.StardaisModelGeometry$";

    @Test
    void shapeStandsOnTheFloorInsideTheBlock() {
        assertEquals(new BedrockModelBounds.Bounds(-6, 0, -6, 6, 13, 6), StardaisModelGeometry.getBounds());
        for (class_2350 facing : new class_2350[] {class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039}) {
            class_238 box = StardaisModelGeometry.getBlockShape(facing).method_1107();
            // These are the bounds shifted by 8 and divided by 16: (-6 + 8) / 16 = 0.125 and (6 +
            // 8) / 16 = 0.875, and the 13-unit height becomes 13 / 16, the same for every facing
            // checked.
            double[] expected = {0.125, 0, 0.125, 0.875, 13 / 16.0, 0.875};
            double[] actual = {box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324};
            for (int i = 0; i < 6; i++) {
                assertEquals(expected[i], actual[i], 1e-5, facing + " axis " + i);
            }
        }
        assertEquals(0.0F, StardaisModelGeometry.getFacingRotationDegrees(class_2350.field_11043));
        assertEquals(90.0F, StardaisModelGeometry.getFacingRotationDegrees(class_2350.field_11034));
        assertEquals(270.0F, StardaisModelGeometry.getFacingRotationDegrees(class_2350.field_11039));
        // Only the sum of the two offsets is pinned, so either may change as long as they still
        // add to 0.3.
        assertEquals(0.3F, StardaisModelGeometry.getModelYOffset() + StardaisModelGeometry.getModelExtraYOffset(), 1e-6);
    }

    @Test
    void molangSubsetEvaluates() throws Exception {
        assertEquals(0.5F, molang("math.sin(q.anim_time * 90) * 0.5", 1.0F), 1e-6);  // the idle bob at its top
        assertEquals(-1.0F, molang("math.cos(q.anim_time * 180)", 1.0F), 1e-6);  // sines and cosines take degrees
        // Multiplication binds tighter: 3 * 4 = 12, then 2 + 12 = 14. The next line negates the
        // bracketed 5 before multiplying by 2.
        assertEquals(14.0F, molang("2 + 3 * 4", 0.0F));
        assertEquals(-10.0F, molang("-(2 + 3) * 2", 0.0F));
        assertEquals(1.5F, molang("q.anim_time / 2", 3.0F));
        assertEquals(0.0F, molang("4 / (q.anim_time - 1)", 1.0F));  // division by zero gives 0
        assertEquals(0.0F, molang("math.abs(-3)", 0.0F));  // outside the subset: 0
        // An unknown query makes the whole expression 0, not just its own term, so this is 0
        // rather than 1.
        assertEquals(0.0F, molang("q.life_time + 1", 2.0F));
    }

    /**
     * Reaches the nested private ExpressionParser and Expression types by their binary names,
     * parses once with parse(), and evaluates the result with animTime as the value of
     * q.anim_time.
     */
    private static float molang(String expression, float animTime) throws Exception {
        Constructor<?> parser = Class.forName(GEOMETRY + "ExpressionParser").getDeclaredConstructor(String.class);
        parser.setAccessible(true);
        Method parse = parser.getDeclaringClass().getDeclaredMethod("parse");
        parse.setAccessible(true);
        Method evaluate = Class.forName(GEOMETRY + "Expression").getDeclaredMethod("evaluate", float.class);
        evaluate.setAccessible(true);
        return (float) evaluate.invoke(parse.invoke(parser.newInstance(expression)), animTime);
    }
}
