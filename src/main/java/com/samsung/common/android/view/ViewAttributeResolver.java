/*
 * Fills annotated fields of a View from its XML AttributeSet by reflection. resolve first scans
 * the view's class and every superclass for fields carrying ViewAttribute or
 * ViewAttributeResource, sorting them by importance into two maps keyed by field name. It then
 * walks the attributes, removing each matched field from its map and writing the converted value
 * into it. Whatever is still in the required map afterwards is reported in one exception. Resource
 * fields receive the attribute's resource id; other fields are converted by their declared type.
 */
package com.samsung.common.android.view;

import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewAttributeResolver {

    public static void resolve(View view, AttributeSet attrs, int defStyle) {
        // With no attribute set nothing is scanned or checked, so required fields aren't enforced.
        if (attrs != null) {
            Class<?> clazz = view.getClass();
            
            Map<String, Field> required = new HashMap<String, Field>();
            Map<String, Field> optional = new HashMap<String, Field>();
            
            findAttributesFields(clazz, required, optional);
            
            fillAttributes(view, attrs, required, optional);
            
            checkRequiredAttributes(view, required);
        }
    }


    /**
     * Any required field left in the map had no attribute. The message joins their names with ',
     * ', e.g. {color, size} gives '...: color, size', in HashMap order.
     */
    private static void checkRequiredAttributes(View view, Map<String, Field> required) {
        if (required.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("There are not specified required attributes for view ").append(view).append(": ");
            Set<String> names = required.keySet();
            int i = 0;
            for (Iterator <String> iter = names.iterator(); iter.hasNext(); ) {
                sb.append(iter.next());
                if(i < names.size() - 1) {
                    sb.append(", ");
                }
                i++;
                
            }
            throw new ViewAttributeResolverException(sb.toString());
        }
    }


    private static void fillAttributes(View view, AttributeSet attrs, Map<String, Field> required, Map<String, Field> optional) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = attrs.getAttributeName(i);
            // Removing rather than reading means a repeated attribute name sets the field only on
            // its first occurrence. It also leaves the required map holding exactly the unmatched
            // fields.
            Field field = required.remove(name);
            if(field == null) {
                field = optional.remove(name);
            }
            
            if(field != null) {
                setAttributeValue(view, attrs, i, name, field);
            }
        }
    }


    /**
     * Walks up to and including Object. Superclasses are scanned after the subclass, so a
     * same-named annotated superclass field replaces the subclass entry in the map.
     */
    private static void findAttributesFields(Class<?> clazz, Map<String, Field> required, Map<String, Field> optional) {
        Class<?> currentClass = clazz;
        while (currentClass != null) {
            for (Field f : currentClass.getDeclaredFields()) {
                resolveField(f, required, optional);
            }
            currentClass = currentClass.getSuperclass();
        }
    }


    /**
     * Returns the first character of the raw value, or character 0 for an empty value.
     */
    private static Character resolveChar(AttributeSet attrs, int i) {
        return attrs.getAttributeValue(i).length() > 0 ? (Character) attrs.getAttributeValue(i).charAt(0) : (char)0;
    }

    /**
     * Names come out in declaration order, the same order getEnumConstants returns, so an index
     * into this array also indexes the constants.
     */
    private static String[] resolveEnumNames(Class<?> type) {
        Object[] constants = type.getEnumConstants();
        String[] names = new String[constants.length];
        for (int i = 0; i < constants.length; i++) {
            names[i] = ((Enum<?>) constants[i]).name();
        }
        return names;
    }


    /**
     * Each annotation is checked separately, so a field with both annotations at different
     * importance lands in both maps. Other annotations are skipped because their importance
     * resolves to null.
     */
    private static void resolveField(Field field, Map<String, Field> required, Map<String, Field> optional) {
        Annotation[] annotations = field.getAnnotations();
        for (Annotation annotation : annotations) {
            ViewAttributeImportance importance = resolveImportance(annotation);
            
            Map<String, Field> target = resolveTarget(required, optional, importance);
            
            if(target != null) {
                target.put(resolveName(field), field);
            }
        }
    }


    private static ViewAttributeImportance resolveImportance(Annotation annotation) {
        ViewAttributeImportance importance = null;
        if (annotation.annotationType() == ViewAttribute.class) {
            importance = ((ViewAttribute) annotation).value();
        } else if (annotation.annotationType() == ViewAttributeResource.class){
            importance = ((ViewAttributeResource) annotation).value();
        }
        return importance;
    }


    /**
     * Strips an 'm' prefix followed by a capital: 'mTextSize' becomes 'textSize', while 'm' or
     * 'max' stay unchanged.
     */
    @Deprecated
    private static String resolveNameWithPrefixM(Field field) {
        String orig = field.getName();
        if(orig.length() > 1 && orig.charAt(0) == 'm' && Character.isUpperCase(orig.charAt(1))) {
            orig = Character.toLowerCase(orig.charAt(1)) + orig.substring(2);
        }
        return orig;
    }

    /**
     * The attribute must carry the field name verbatim, so field mTextSize matches attribute
     * 'mTextSize'.
     */
    private static String resolveName(Field field) {
        return field.getName();
    }


    private static Map<String, Field> resolveTarget(Map<String, Field> required, Map<String, Field> optional,
            ViewAttributeImportance importance) {
        Map<String, Field> target = null;
        if (importance == ViewAttributeImportance.REQUIRED) {
            target = required;
        } else if (importance == ViewAttributeImportance.OPTIONAL) {
            target = optional;
        }
        return target;
    }


    /**
     * A ViewAttributeResource field either receives its id or throws, so type conversion runs only
     * for fields without that annotation.
     */
    private static void setAttributeValue(View view, AttributeSet attrs, int i, String name, Field field) {
        if(!setResourceAttribute(view, attrs, i, name, field)) {
            setPrimitiveAttribute(view, attrs, i, name, field);
        }
    }

    private static void setFieldValue(Field field, View view, Object value) {
        try {
            // Allows private fields to be written. Reflection errors, e.g. a value the field type
            // can't accept, are rethrown unchecked as ViewAttributeResolverException.
            field.setAccessible(true);
            field.set(view, value);
        } catch (IllegalArgumentException e) {
            throw new ViewAttributeResolverException(e);
        } catch (IllegalAccessException e) {
            throw new ViewAttributeResolverException(e);
        }
        
    }


    private static void setPrimitiveAttribute(View view, AttributeSet attrs, int i, String name, Field field) {
        ViewAttribute attribute = field.getAnnotation(ViewAttribute.class);
        if(attribute != null) {
            Class<?> type = field.getType();
            // Integer-like types are all read as int and then narrowed, e.g. 300 in a byte field
            // becomes 44 and 70000 in a short becomes 4464. Long and double fields get only int
            // and float precision. The 0 and false arguments are the defaults handed to the
            // AttributeSet getters.
            if(type == int.class || type == Integer.class) {
                setFieldValue(field, view, attrs.getAttributeIntValue(i, 0));
            } else if(type == short.class || type == Short.class) {
                setFieldValue(field, view, (short) attrs.getAttributeIntValue(i, 0));
            } else  if(type == long.class || type == Long.class) {
                setFieldValue(field, view, (long) attrs.getAttributeIntValue(i, 0));
            } else if(type == byte.class || type == Byte.class) {
                setFieldValue(field, view, (byte) attrs.getAttributeIntValue(i, 0));
            } else if(type == float.class || type == Float.class) {
                setFieldValue(field, view, attrs.getAttributeFloatValue(i, 0));
            } else if(type == double.class || type == Double.class) {
                setFieldValue(field, view, (double) attrs.getAttributeFloatValue(i, 0));
            } else if(type == boolean.class || type == Boolean.class) {
                setFieldValue(field, view, attrs.getAttributeBooleanValue(i, false));
            } else if(type == char.class || type == Character.class) {
                setFieldValue(field, view, resolveChar(attrs, i));
            } else if(type == String.class) {
                setFieldValue(field, view, attrs.getAttributeValue(i));
            } else if(type.getEnumConstants() != null) {
                setFieldValue(field, view, resolveEnumConstant(attrs, i, type, name, view));
            } else {
                throw new ViewAttributeResolverException("Attribute " + name + " in view "
                        + view + " has invalid type.");
            }
        }
    }

    private static Object resolveEnumConstant(AttributeSet attrs, int i, Class<?> type, String name, View view) {
        // The raw value must equal one of the constant names. For an enum {LEFT, RIGHT}, the value
        // 'RIGHT' gives index 1, and the -1 default marks no match.
        int constantIndex = attrs.getAttributeListValue(i, resolveEnumNames(type), -1);
        if(constantIndex != -1) {
            return type.getEnumConstants()[constantIndex];
        } else {
            throw new ViewAttributeResolverException("Attribute " + name + " in view "
                    + view + " has invalid enum value: " + attrs.getAttributeValue(i));
        }
    }


    private static boolean setResourceAttribute(View view, AttributeSet attrs, int i,
            String name, Field field) {
        boolean setValue = false;
        ViewAttributeResource resourceAttr = field.getAnnotation(ViewAttributeResource.class);
        if (resourceAttr != null) {
            // 0 is the default here and is never a valid resource id, so a literal value in place
            // of an @-reference is rejected.
            int resourceId = attrs.getAttributeResourceValue(i, 0);
            if(resourceId != 0) {
                setFieldValue(field, view, resourceId);
                setValue = true;
            } else {
                throw new ViewAttributeResolverException("Attribute " + name + " has invalid value! Resource id expected.");
            }
        }
        return setValue;
    }


}
