package com.googlecode.obdelor.beanconverter.asm;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;
import com.googlecode.obdelor.beanconverter.api.BeanConverterFactory;
import com.googlecode.obdelor.beanconverter.factory.BeanConverterFactoryImpl;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Converter generator implementation.
 * Generates byte code for BeanConverter implementation using ASM framework.
 * 
 * @see http://asm.ow2.org/
 * 
 * @param <S> Source bean class.
 * @param <T> Target bean class.
 */
public class ConverterClassGeneratorImpl<S, T> implements ClassGenerator<S, T>, Opcodes {
    
    /**
     * Primitive opcodes.
     */
    private final static Map<String, String> primitiveOpCodes;
    
    /**
     * List entities and conversion rules.
     * 
     * The map key is a regex for first entity type, and format string which in conjunction with first entity type should
     * result into 2nd entity type. It is for internal use only. The values are initiated in {@link #setEntitiesConvertMap(Map)} 
     * method.
     */
    private static Map<String, List<String>> entitiesConvertMap = new HashMap<String, List<String>>();
    
    static {
        // Keys are Class.getName of the primitive type, values its JVM descriptor letter; long is
        // J and boolean is Z.
        primitiveOpCodes = new HashMap<String, String>();
        primitiveOpCodes.put("int", "I");
        primitiveOpCodes.put("long", "J");
        primitiveOpCodes.put("float", "F");
        primitiveOpCodes.put("double", "D");
        primitiveOpCodes.put("boolean", "Z");
        primitiveOpCodes.put("short", "S");
        primitiveOpCodes.put("char", "C");
        primitiveOpCodes.put("byte", "B");
    }
    
    /**
     * {@inheritDoc}
     * 
     * This generates actual code for the converter class. It starts with a lot of boilerplate code which is
     * a default structure for all classes implementing an interface. After that it transformes actual class fields.
     * 
     * First all class' fields are iterated over and added to the current generated method using ASM MethodVisitor
     * @see <a href='http://asm.ow2.org/'>ASM Visitor</a>
     * 
     * After all fields are iterated the method is finalised by closing the method.
     * 
     * The type safety is broken by the method signature, so there is a bridge method implemented which casts
     * the object passed as argument to the specific implementation.
     * 
     * Finally the class is returned as byte array.
     */
    @Override
    public byte[] generateConverterClass(String className, Class<S> source, Class<T> target) throws Exception {
        String internalClassName = InternalClassNamesUtil.getInternalName(className); 
        String classFrom = InternalClassNamesUtil.getInternalName(source);
        String classTo = InternalClassNamesUtil.getInternalName(target);

        // COMPUTE_MAXS makes ASM work out the maximum stack depth and local count itself, so the
        // numbers passed to visitMaxs below are ignored. Stack map frames are not computed;
        // visitFrame calls are written as given.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        Label L0 = new Label();
        Label L8 = new Label();

        // Class version 1.5 is needed for the LDC of class constants in copyEntity. The generic
        // signature records BeanConverter<From, To> on an Object superclass, so reflection sees
        // the type arguments.
        cw.visit(V1_5, ACC_PUBLIC + ACC_SUPER, internalClassName, 
                "L" + InternalClassNamesUtil.OBJECT_ICN + ";L" + InternalClassNamesUtil.BEANCONVERTER_ICN + "<L" + classFrom + ";L" + classTo + ";>;", InternalClassNamesUtil.OBJECT_ICN, new String[] { InternalClassNamesUtil.BEANCONVERTER_ICN });

        {
            constructor(internalClassName, cw);
        }



        MethodVisitor mv;
        {
            mv = initConvertMethod(classFrom, classTo, cw, L0);

            // build empty instance
            mv.visitTypeInsn(NEW, classTo);
            mv.visitInsn(DUP);
            // The target class must have an accessible no-argument constructor.
            mv.visitMethodInsn(INVOKESPECIAL, classTo, "<init>", "()V");
            // Slot layout every copy helper relies on: 0 is this, 1 the source, 2 the new target.
            // Helpers use slots 3 to 9 as scratch, and later fields overwrite them.
            mv.visitVarInsn(ASTORE, 2);

            // iterate over all input class fields
            for (Field f : source.getDeclaredFields()) {
                copyField(classFrom, classTo, mv, f);
            }
            
            finalyseConvertMethod(internalClassName, classFrom, classTo, mv, L0, L8);
            
            // The erased interface method convert(Object) casts its argument and delegates to the
            // typed convert. An argument of another type fails with ClassCastException.
            mv = cw.visitMethod(ACC_PUBLIC + ACC_SYNTHETIC + ACC_BRIDGE, "convert", "(L" + InternalClassNamesUtil.OBJECT_ICN + ";)L" + InternalClassNamesUtil.OBJECT_ICN + ";", null, null);
            {
                mv.visitCode();
                Label l0 = new Label();
                mv.visitLabel(l0);
                mv.visitLineNumber(1, l0);
                mv.visitVarInsn(ALOAD, 0);
                mv.visitVarInsn(ALOAD, 1);
                mv.visitTypeInsn(CHECKCAST, classFrom);
                mv.visitMethodInsn(INVOKEVIRTUAL, internalClassName, "convert", "(L" + classFrom + ";)L" + classTo + ";");
                mv.visitInsn(ARETURN);
                mv.visitMaxs(2, 2);
                mv.visitEnd();
            }        
            
            
        }
        cw.visitEnd();

        // The bytes describe a class named by className; a class loader must define it under that
        // same name.
        return cw.toByteArray();
    }

    /**
     * Copy a single field from 1 class to another using ASM.
     * This is the start method to copy field. It calls the specific copy method according to the field type.
     * @param classFrom The input class in internal notation.
     * @param classTo The output class in internal notation.
     * @param mv The ASM visitor representing current method.
     * @param f The field to be copied as reflection's field object.
     */
    private void copyField(String classFrom, String classTo, MethodVisitor mv, Field f) {
        String methodName = getFieldName(f.getName());
        Class<?> fieldType = f.getType();
        String fieldTypeInternal = InternalClassNamesUtil.getInternalName(fieldType);
 
        // Collection is checked before map and entity, so a collection type that also matches an
        // entity regex is copied as a collection.
        if(isCollection(fieldType)){ // copy collection
            copyCollectionField(classFrom, classTo, mv, methodName, fieldTypeInternal);
        }else if(isMap(fieldType)){ // copy map
            copyMapField(classFrom, classTo, mv, methodName, fieldTypeInternal);
        }else if(isEntity(fieldType)){ // the field is entity which needs to be converted by appropriate covter
            copyEntity(classFrom, classTo, mv, methodName, fieldTypeInternal);
        }else{ // simple field copy 
            copyFieldByRef(classFrom, classTo, mv, methodName, fieldTypeInternal, fieldType.isPrimitive(), fieldType.isArray());
        }
        
    }

    /**
     * Copy simple entity from one class field to another.
     * @param classFrom The class of the source object.
     * @param classTo The class of the target object.
     * @param mv The visitor object representing and performing the current transformation.
     * @param methodName Field name
     * @param fieldTypeInternal Type of the field in internal notation
     */
    protected void copyEntity(String classFrom, String classTo,
            MethodVisitor mv, String methodName, String fieldTypeInternal) {
        // The suffix comes from group 2 of the first key matching the target class. With key
        // "packet.(\w+)_Type(\w+)" and target "packet.Bar_TypeB", the suffix is "B". With a
        // HashMap, which key is tried first is unspecified.
        String suffixe = getSuffixe(classTo);
        // A new factory is created on every convert call, once for each entity field.
        mv.visitTypeInsn(NEW, InternalClassNamesUtil.getInternalName(BeanConverterFactoryImpl.class));
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, InternalClassNamesUtil.getInternalName(BeanConverterFactoryImpl.class), "<init>", "()V");
        mv.visitVarInsn(ASTORE, 7);
        Label l38a = new Label();
        mv.visitLabel(l38a);
        // These line numbers are fixed and affect only stack traces.
        mv.visitLineNumber(64, l38a);
        mv.visitVarInsn(ALOAD, 7);
        // Pushes the field type and its converted type as class constants, the two arguments of
        // getConverter.
        mv.visitLdcInsn(Type.getType("L"+fieldTypeInternal+";"));
        mv.visitLdcInsn(Type.getType("L"+convertEntityTypeName(fieldTypeInternal, suffixe)+";"));
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.getInternalName(BeanConverterFactory.class), "getConverter", 
                "(L" + InternalClassNamesUtil.CLASS_ICN + ";L" + InternalClassNamesUtil.CLASS_ICN + ";)L" + 
                InternalClassNamesUtil.getInternalName(BeanConverter.class)+";");
        mv.visitVarInsn(ASTORE, 8);
        Label l39 = new Label();
        mv.visitLabel(l39);
        mv.visitLineNumber(65, l39);
        mv.visitVarInsn(ALOAD, 8);
        mv.visitVarInsn(ALOAD, 1);
        // The descriptor must match the source getter's return type exactly, or the call fails
        // with NoSuchMethodError at run time.
        mv.visitMethodInsn(INVOKEVIRTUAL, classFrom, "get"+methodName, "()L"+fieldTypeInternal+";");
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.getInternalName(BeanConverter.class), "convert", 
                "(L" + InternalClassNamesUtil.OBJECT_ICN + ";)L"+InternalClassNamesUtil.OBJECT_ICN+";");
        // The cast and the setter descriptor both use the converted type, so the target setter
        // must take exactly that class.
        mv.visitTypeInsn(CHECKCAST, convertEntityTypeName(fieldTypeInternal, suffixe));
        mv.visitVarInsn(ASTORE, 9);
        Label l40 = new Label();
        mv.visitLabel(l40);
        mv.visitLineNumber(66, l40);
        mv.visitVarInsn(ALOAD, 2);
        mv.visitVarInsn(ALOAD, 9);
        mv.visitMethodInsn(INVOKEVIRTUAL, classTo, "set"+methodName, "(L"+convertEntityTypeName(fieldTypeInternal, suffixe)+";)V");
    }
    
    /**
     * Get suffixe of class name from map's key which matches target class name.
     * @param className The class name in internal notation.
     * @return The second group of the first matching key, or null if none matches.
     */
    private String getSuffixe(String className){
        String suffixe = null;
        Pattern pattern;
        Matcher m;
        for(String k : entitiesConvertMap.keySet()){
            pattern = Pattern.compile(k);
            m = pattern.matcher(InternalClassNamesUtil.getExternalName(className));
            if(m.find()){
                suffixe = m.group(2);
                break;
            }
        }
        return suffixe;
    }
    
    /**
     * Convert type in internal notation to another.
     * @param internalClassName The class in internal notation.
     * @param externalSuffixe the suffixe of external type class name. The full class name will be built from that suffixe and base class resolved from internalClassName.
     * @return Class name of the type for which internalClassName  should be converted with external conversion rule defined by externalSuffixe.
     */
    private String convertEntityTypeName(String internalClassName, String externalSuffixe){
        String convertedTypeName = null;
        Pattern pattern;
        Matcher m;
        boolean found = false;
        String baseName;
        for(String k : entitiesConvertMap.keySet()){
            pattern = Pattern.compile(k);
            m = pattern.matcher(InternalClassNamesUtil.getExternalName(internalClassName));
            // find() accepts a match anywhere in the name, not only over the whole name.
            if(m.find()){
                baseName = m.group(1);
                List<String> v = entitiesConvertMap.get(k);
                for(String e : v){
                    if(e.endsWith(externalSuffixe)){
                        // Fills {0} with group 1 of the key. For field type "packet.Foo_TypeA"
                        // with suffix "B", the pattern "packet.low.{0}_TypeB" gives
                        // "packet.low.Foo_TypeB". MessageFormat treats apostrophes in a pattern as
                        // quotes.
                        convertedTypeName = new MessageFormat(e).format(new Object[]{baseName});
                        found = true;
                        break;
                    }
                }
                if(found) break;
            }
        }
        // Turns the dotted result into internal form, for example "packet/low/Foo_TypeB".
        return convertedTypeName.replaceAll("\\.", "/");
    }
    
    /**
     * Indicates if entity class is Java entity bean or not.
     * @param fieldType The field type.
     * @return true, if given class name matches to any of regex's from entitiesConvertMap.
     */
    private boolean isEntity(Class<?> fieldType) {
        boolean isEntity = false;
        Pattern pattern;
        Matcher m;
        // Entities are recognised by the dotted class name matching any key regex anywhere in the
        // name.
        String typeName = fieldType.getName();
        for(String k : entitiesConvertMap.keySet()){
            pattern = Pattern.compile(k);
            m = pattern.matcher(typeName);
            if(m.find()){
                isEntity = true;
                break;
            }
        }
        return isEntity;
    }

    /**
     * Check if field is a Map.
     * @param f The field type.
     * @return true if the type directly implements Map.
     */
    private boolean isMap(Class<?> f) {
        boolean isCollectionOrMap = false;
        Class<Map> cn = Map.class;
        // Only interfaces the type itself declares are checked, not inherited ones. An interface
        // type, such as Map or SortedMap, can't be instantiated and is not treated as a map.
        Class<?>[] interfaces = f.getInterfaces();
        for (Class<?> ff : interfaces) {
            if (ff.equals(cn) && !f.isInterface()) {
                isCollectionOrMap = true;
                break;

            }
        }
        return isCollectionOrMap;
    }
    
    /**
     * Set the list of internal beans convert rules. Like for ("packet.(\w+)_Type(\w+)",["packet.low.{0}_TypeB","packet.high.{0}"]) the general purpose is to convert any entity named XX_Type with actual type but TypeB (like packet.low.XX_TypeB)
     * and other entities without Type suffixe (like packet.high.XX).
     * @param entitiesConvertMap the map of entities convert rules. Each rule defined as pair of starting entity type and list of entity types to which it should be converted.
     */
    @Override
    public void setEntitiesConvertMap(Map<String, List<String>> entitiesConvertMap) {
        // The rules are static, so setting them on any instance changes them for every generator.
        // The caller's map is kept by reference, so later changes to it take effect.
        ConverterClassGeneratorImpl.entitiesConvertMap  = entitiesConvertMap;
    }

    /**
     * Check if field is a Collection.
     * @param f The field type.
     * @return true if a field is Collection.
     */
    private boolean isCollection(Class<?> f) {
        boolean isCollectionOrMap = false;
        Class<Collection> cn = Collection.class;
        // Same direct-interface rule as isMap: the type must be a class naming Collection among
        // its own declared interfaces. An interface type, such as List or Set, is not.
        Class<?>[] interfaces = f.getInterfaces();
        for (Class<?> ff : interfaces) {
            if (ff.equals(cn) && !f.isInterface()) {
                isCollectionOrMap = true;
                break;

            }
        }
        return isCollectionOrMap;
    }

    /**
     * Convert field name to reflection's getter name according Java Beans spec.
     */
    private String getFieldName(String fName) {
        // "name" becomes "Name", giving getName and setName. Boolean "is" getters are not used.
        return Character.toTitleCase(fName.charAt(0)) + fName.substring(1);
    }
    
    /**
     * Method for copying collections.
     * A new collection of the field type is built and filled with the source elements;
     * the target setter receives the new collection.
     */
    protected void copyCollectionField(String classFrom, String classTo, MethodVisitor mv, String methodName, String fieldTypeInternal) {
        mv.visitVarInsn(ALOAD, 1);
        mv.visitMethodInsn(INVOKEVIRTUAL, classFrom, "get"+methodName, "()L"+InternalClassNamesUtil.COLLECTION_ICN+";");
        mv.visitVarInsn(ASTORE, 5);
        int indStruct = 6;
        
        // build empty collection
        mv.visitTypeInsn(NEW, fieldTypeInternal);
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, fieldTypeInternal, "<init>", "()V");
        mv.visitVarInsn(ASTORE, indStruct);
        
        // go for all collection elements iteratively
        mv.visitVarInsn(ALOAD, indStruct-1);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.COLLECTION_ICN, "iterator", "()L"+InternalClassNamesUtil.ITERATOR_ICN+";");
        mv.visitVarInsn(ASTORE, 8);
        Label loopC = new Label();
        // Jumps to the condition first, so an empty collection runs the body zero times.
        mv.visitJumpInsn(GOTO, loopC);
        Label loopBody = new Label();
        mv.visitLabel(loopBody);
        // Full frame for the nine local slots at the loop body. Slot 7 is TOP because the element
        // variable is unset when the loop is first entered.
        mv.visitFrame(Opcodes.F_FULL, 9, new Object[] {"asmifer/ConverterTest", classFrom, classTo, InternalClassNamesUtil.MAP_ICN, InternalClassNamesUtil.MAP_ICN, InternalClassNamesUtil.COLLECTION_ICN, InternalClassNamesUtil.COLLECTION_ICN, Opcodes.TOP, InternalClassNamesUtil.ITERATOR_ICN}, 0, new Object[] {});
        mv.visitVarInsn(ALOAD, 8);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.ITERATOR_ICN, "next", "()L"+InternalClassNamesUtil.OBJECT_ICN+";");
        // Each element is cast to String, so any other element type fails with ClassCastException.
        mv.visitTypeInsn(CHECKCAST, InternalClassNamesUtil.STRING_ICN);
        mv.visitVarInsn(ASTORE, 7);
        mv.visitVarInsn(ALOAD, indStruct);
        mv.visitVarInsn(ALOAD, 7);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.COLLECTION_ICN, "add", "(Ljava/lang/Object;)Z");
        mv.visitInsn(POP);
        mv.visitLabel(loopC);
        mv.visitLineNumber(54, loopC);
        mv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
        mv.visitVarInsn(ALOAD, 8);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.ITERATOR_ICN, "hasNext", "()Z");
        mv.visitJumpInsn(IFNE, loopBody);
        mv.visitVarInsn(ALOAD, 2);
        mv.visitVarInsn(ALOAD, indStruct);
        mv.visitMethodInsn(INVOKEVIRTUAL, classTo, "set"+methodName, "(L"+InternalClassNamesUtil.COLLECTION_ICN+";)V");
    }

    /**
     * method for copying maps.
     */
    protected void copyMapField(String classFrom, String classTo, MethodVisitor mv, String methodName, String fieldTypeInternal) {
        mv.visitVarInsn(ALOAD, 1);
        mv.visitMethodInsn(INVOKEVIRTUAL, classFrom, "get"+methodName, "()L"+InternalClassNamesUtil.MAP_ICN+";");
        // Slots: 3 source map, 4 new map, 5 current entry, 6 iterator.
        int indStruct = 3;
        mv.visitVarInsn(ASTORE, indStruct);
        
        // build empty map
        mv.visitTypeInsn(NEW, fieldTypeInternal);
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, fieldTypeInternal, "<init>", "()V");
        mv.visitVarInsn(ASTORE, indStruct+1);

        // go for all elements iteratively
        mv.visitVarInsn(ALOAD, indStruct);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.MAP_ICN, "entrySet", "()L"+InternalClassNamesUtil.SET_ICN+";");
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.SET_ICN, "iterator", "()L"+InternalClassNamesUtil.ITERATOR_ICN+";");
        mv.visitVarInsn(ASTORE, 6);
        Label loopC = new Label();
        mv.visitJumpInsn(GOTO, loopC);
        Label loopBody = new Label();
        mv.visitLabel(loopBody);
        mv.visitFrame(Opcodes.F_FULL, 7, new Object[] {"asmifer/ConverterTest", classFrom, classTo, InternalClassNamesUtil.MAP_ICN, InternalClassNamesUtil.MAP_ICN, Opcodes.TOP, InternalClassNamesUtil.ITERATOR_ICN}, 0, new Object[] {});
        mv.visitVarInsn(ALOAD, 6);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.ITERATOR_ICN, "next", "()L"+InternalClassNamesUtil.OBJECT_ICN+";");
        mv.visitTypeInsn(CHECKCAST, InternalClassNamesUtil.MAP_ENTRY_ICN);
        mv.visitVarInsn(ASTORE, 5);
        mv.visitVarInsn(ALOAD, indStruct+1);
        mv.visitVarInsn(ALOAD, 5);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.MAP_ENTRY_ICN, "getKey", "()L"+InternalClassNamesUtil.OBJECT_ICN+";");
        // Keys and values are both cast to String; other types fail with ClassCastException.
        mv.visitTypeInsn(CHECKCAST, InternalClassNamesUtil.STRING_ICN);
        mv.visitVarInsn(ALOAD, 5);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.MAP_ENTRY_ICN, "getValue", "()L"+InternalClassNamesUtil.OBJECT_ICN+";");
        mv.visitTypeInsn(CHECKCAST, InternalClassNamesUtil.STRING_ICN);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.MAP_ICN, "put", "(L"+InternalClassNamesUtil.OBJECT_ICN+";L"+InternalClassNamesUtil.OBJECT_ICN+";)L"+InternalClassNamesUtil.OBJECT_ICN+";");
        mv.visitInsn(POP);
        mv.visitLabel(loopC);
        mv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
        mv.visitVarInsn(ALOAD, 6);
        mv.visitMethodInsn(INVOKEINTERFACE, InternalClassNamesUtil.ITERATOR_ICN, "hasNext", "()Z");
        mv.visitJumpInsn(IFNE, loopBody);
        mv.visitVarInsn(ALOAD, 2);
        // The setter receives the newly filled map, not the source map.
        mv.visitVarInsn(ALOAD, indStruct+1);
        mv.visitMethodInsn(INVOKEVIRTUAL, classTo, "set"+methodName, "(L"+InternalClassNamesUtil.MAP_ICN+";)V");
    }

    /**
     * Method for copying simple fields.
     */
    protected void copyFieldByRef(String classFrom, String classTo, MethodVisitor mv, 
            String methodName, String fieldTypeInternal, boolean isPrimitive, boolean isArray) {

        // set
        mv.visitVarInsn(ALOAD, 2);
        
        // get
        mv.visitVarInsn(ALOAD, 1);
        // Builds the JVM descriptor for the getter return and setter argument. "java/lang/String"
        // becomes "Ljava/lang/String;", and a primitive such as "int" is looked up as "I".
        String internalName = "L" + fieldTypeInternal + ";";
        if(isPrimitive){
            internalName = primitiveOpCodes.get(fieldTypeInternal);
        }
        // For arrays Class.getName already gives descriptor form, so "[Ljava.lang.String;" becomes
        // "[Ljava/lang/String;" and is used unchanged.
        if(isArray) internalName = fieldTypeInternal; 
        mv.visitMethodInsn(INVOKEVIRTUAL, classFrom, "get"+methodName, "()"+internalName);
        mv.visitMethodInsn(INVOKEVIRTUAL, classTo, "set"+methodName, "("+internalName+")V");
    }

    /**
     * Method finalising the convert method.
     * @param internalClassName The name of the class in which the convert method implemented, in internal notation.
     * @param classFrom The class of the source object, for which the convert method implemented.
     * @param classTo The target object class, for which the convert method implemented.
     * @param mv The visitor which contains start and end labels for the method.
     * @param l0 The label representing the location of the start of the method.
     * @param l8 The label representing the end of the method.
     */
    protected void finalyseConvertMethod(String internalClassName,
            String classFrom, String classTo, MethodVisitor mv, Label l0, Label l8) {
        // return
        mv.visitVarInsn(ALOAD, 2);
        mv.visitInsn(ARETURN);
        mv.visitLabel(l8);
        // The local variable names are debug information only and do not affect execution.
        mv.visitLocalVariable("this", "L"+internalClassName+";", null, l0, l8, 0);
        mv.visitLocalVariable("peopleA", "L"+classFrom+";", null, l0, l8, 1);
        mv.visitLocalVariable("peopleB", "L"+classTo+";", null, l0, l8, 2);
        mv.visitMaxs(2, 3);
        mv.visitEnd();
    }

    /**
     * Initialise the convert method.
     * @param classFrom The source class name in internal representation.
     * @param classTo The target class name in internal representation.
     * @param cw The byte code writer.
     * @param l0 The label representing the start of the method.
     * @return Visitor objec containing the start of the method.
     */
    protected MethodVisitor initConvertMethod(String classFrom,
            String classTo, ClassWriter cw, Label l0) {
        MethodVisitor mv;
        // This typed method does the work; the bridge method delegates to it.
        mv = cw.visitMethod(ACC_PUBLIC, "convert", "(L" + classFrom + ";)L" + classTo + ";", null, null);
        {
            mv.visitCode();
            mv.visitLabel(l0);
        }
        return mv;
    }

    /**
     * Initialise class's constructor.
     * The constructor passes call to the super.
     * @param internalClassName The name of the class in which the convert method implemented, in internal notation.
     * @param cw The byte code writer.
     */
    protected void constructor(String internalClassName,
            ClassWriter cw) {
        MethodVisitor mv;
        mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        {
            mv.visitCode();
            Label l0 = new Label();
            mv.visitLabel(l0);
            mv.visitLineNumber(24, l0);
            mv.visitVarInsn(ALOAD, 0);
            // The super constructor called here must match the superclass given to cw.visit.
            mv.visitMethodInsn(INVOKESPECIAL, InternalClassNamesUtil.OBJECT_ICN, "<init>", "()V");
            Label l1 = new Label();
            mv.visitLabel(l1);
            mv.visitLineNumber(25, l1);
            mv.visitInsn(RETURN);
            Label l7 = new Label();
            mv.visitLabel(l7);
            mv.visitLocalVariable("this", "L"+internalClassName+";", null, l0, l7, 0);
            mv.visitMaxs(1, 1);
            mv.visitEnd();
        }
    }

}
