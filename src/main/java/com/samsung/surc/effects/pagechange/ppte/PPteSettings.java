package com.samsung.surc.effects.pagechange.ppte;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each constant is a tunable float kept as an integer slider position, stored separately for
 * portrait (P) and landscape (L). The constructor takes the default, min and max for each
 * orientation, then the divider and step.
 */
public enum PPteSettings {
	 MIN_DISTANCE_X_2F(50.0F, 25.0F, 75.0F, 100.0F, 50.0F, 150.0F, 1, 1)
	 
	 /**
	 - минимальное влияние 1 пальца на максимальное смещение = уронить лист когда второй палец его остановил
	 */
	,MAX_OVERCON_1F(150.0F, 1.5F, 20.0F, 150.0F, 1.5F, 20.0F, 10, 1)
	 
    /**
    сколько пальчиков останавливает страницу из 3 пальцев если 2:
     */
	,MAX_OVERCON_2F(10.0F, 1.5F, 20.0F, 10.0F, 1.5F, 20.0F, 10, 1)
	 
    /**
    сколько пальчиков останавливает страницу из 3 пальцев если 2 А при повороте страницы на угол меньше 90*вверх:
     */
	,MAX_OVERCON_2FW(3.0F, 1.5F, 20.0F, 3.0F, 1.5F, 20.0F, 10, 1)

    /**
    как плотно прижимает страницу при завертывании
     */
	,WRAP_PLATE(0.05F, 0.0F, 3.0F, 0.05F, 0.0F, 3.0F, 100, 1)

    /**
    множитель реальности формы
     */
	,REALSHAPE_MUL(0.01F, 0.0F, 0.1F, 0.01F, 0.0F, 0.1F, 1000, 1)

    /**
    На каком расстоянии (от угла к центру) начинать
    минимальная дистанция для вызова MODE_DRAG_CURV:
    */
	,TURN_CURVE(2.5F, 1.0F, 3.0F, 2.5F, 1.0F, 3.0F, 10, 1)

	/*
	Если угол, под которым лист лежит к вертикали больше угла искривления тогда измерять центр по прямой
	*/
	,DROP_STRAIT(0.8F, 0.0F, 1.0F, 0.8F, 0.0F, 1.0F, 100, 1)

	/**
    Константа для стабилизации перемещения пальца:
     */
    ,FINGER_ADJUSTMENT(1.15F, 0.0F, 10.0F , 1.15F, 0.0F, 10.0F , 100, 5)

    /**
    Кривизна страницы при перемещении. Чем больше кривина, тем страница менее равновесна:
     */
	,CURVING_START(0.55F, 0.0F, 1.0F , 0.55F, 0.0F, 1.0F , 100, 5)

    /**
    right вес центра масс:
     */
	,CENTR_DIST_LOW(0.7F, 0.0F, 250.0F, 0.7F, 0.0F, 250.0F, 10, 1)

    /**
    left вес центра масс.
     */
	,CENTR_DIST_HIGH(10.0F, 0.0F, 250.0F, 10.0F, 0.0F, 250.0F, 10, 1)

    /**
    Симметрия плавного перехода между режимами:
     */
	,K_MULTIPLYER(5.0F, 0.5F, 10.0F, 5.0F, 0.5F, 10.0F, 10, 1)

    /**
    как быстро угол кладется в горизонталь (с ускорением (1 пальчик) и просто всегда из right) :
     */
	,LAY_DOWN_ANGLE_K(0.0025F, 0.0F, 1.0F, 0.0025F, 0.0F, 1.0F, 10000, 5)

    /**
    Что бы не действовал залипший палец, надо пальцу сместиться вот на эту дистанцию
     */
	,MIN_ROTATE_DIST(0.05F, 0.0F, 10.0F, 0.05F, 0.0F, 10.0F, 100, 5)

    /**
    Чем больше, тем менее отрывается лист
     */
	,TURN_EDGE(0.2F, 0.1F, 0.5F, 0.2F, 0.1F, 0.5F, 100, 1)

	;

	private static int _theVersion = 2;

	private final String THE_VALUE_NAME_P;
	private final String THE_VALUE_NAME_L;
	private static SharedPreferences _theSharedPreferencesOfAdjuster = null;
	private static SharedPreferences.Editor _theSharedPreferencesEditorOfAdjuster = null;
	private static boolean bIsPortrait = true;
	private final int id;
	private final int textId;
	private final int btnLeftId;
	private final int btnRightId;
	private final int minValueP;
	private final int minValueL;
	private final int maxValueP;
	private final int maxValueL;
	private final int defaultValueP;
	private final int defaultValueL;
	private int currentValueP;
	private int currentValueL;
	private final float dividerValue;
	private final int stepValue;

	PPteSettings(final float defaultValP, final float minValP, final float maxValP, final float defaultValL, final float minValL, final float maxValL, final int dividerValue, final int stepValue) {
		// Preference keys are built from the constant name, so renaming a constant loses its
		// stored values.
		this.THE_VALUE_NAME_P = PPteSettings.class.getSimpleName() + "-" + this.name() + "-P";
        this.THE_VALUE_NAME_L = PPteSettings.class.getSimpleName() + "-" + this.name() + "-L";

		this.id = 1;
        this.textId = 1;
        this.btnLeftId = 1;
        this.btnRightId = 1;

        this.dividerValue = dividerValue;
		this.stepValue = stepValue;
		// minValue is scaled by the divider but not by the step, because getValue adds it after
		// multiplying the position by the step.
		this.minValueP = (int) (dividerValue * minValP);
		this.minValueL = (int) (dividerValue * minValL);
		// The slider runs from 0 to maxValue, where maxValue = (max - min) * divider / step,
		// truncated. For FINGER_ADJUSTMENT that is (10 - 0) * 100 / 5 = 200 positions.
		this.maxValueP = ((int) ((maxValP - minValP) * dividerValue)) / stepValue;
		this.maxValueL = ((int) ((maxValL - minValL) * dividerValue)) / stepValue;
		this.defaultValueP = ((int) ((defaultValP - minValP) * dividerValue)) / stepValue;
		this.defaultValueL = ((int) ((defaultValL - minValL) * dividerValue)) / stepValue;
		this.currentValueP = this.defaultValueP;
        this.currentValueL = this.defaultValueL;
	}

	public int getId() {
		return this.id;
	}

	public int getTextId() {
		return this.textId;
	}

	public int getLeftBtnId() {
		return this.btnLeftId;
	}

	public int getRightBtnId() {
		return this.btnRightId;
	}

	/**
	 * All getters read the static orientation flag, which every constant shares.
	 */
	public int getMaxValue() {
        return bIsPortrait ? this.maxValueP : this.maxValueL;
	}

	public int getCurrentValue() {
        return bIsPortrait ? this.currentValueP : this.currentValueL;
    }

	public int getDefaultValue() {
        return bIsPortrait ? this.defaultValueP : this.defaultValueL;
    }

	/**
	 * Maps a slider position back to a float. For MIN_DISTANCE_X_2F (divider 1, step 1, min 25),
	 * position 25 gives (25 * 1 + 25) / 1 = 50, which is its default.
	 */
	public float getValue(int valueInt) {
		final int minValue = bIsPortrait ? this.minValueP : this.minValueL;
        return ((valueInt * this.stepValue) + minValue) / this.dividerValue;
	}

	public float getValue() {
        return getValue(getCurrentValue());
    }

	/**
	 * Changes only the slot for the current orientation and keeps the other one.
	 */
	public void setValue(final int valueP) {
        if (bIsPortrait) {
            setValue(valueP, this.currentValueL);
        } else {
            setValue(this.currentValueP, valueP);
        }
    }

    /**
     * Both values are clamped to 0..max and committed on every call. init must have run first, or
     * the editor is still null.
     */
    public void setValue(final int valueP, final int valueL) {
        this.currentValueP = getValidValue(valueP, maxValueP);
        this.currentValueL = getValidValue(valueL, maxValueL);
		_theSharedPreferencesEditorOfAdjuster.putInt(this.THE_VALUE_NAME_P, this.currentValueP);
        _theSharedPreferencesEditorOfAdjuster.putInt(this.THE_VALUE_NAME_L, this.currentValueL);
        _theSharedPreferencesEditorOfAdjuster.commit();

    }

    private int getValidValue(int value, int maxValue) {
        if (value > maxValue) {
            return maxValue;
        }
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    public static void init(final Context context) {
        // Only the first call has any effect.
        if (_theSharedPreferencesOfAdjuster != null) {
            return;
        }

        _theSharedPreferencesOfAdjuster = context.getSharedPreferences("PteAdjuster", Context.MODE_PRIVATE);
        _theSharedPreferencesEditorOfAdjuster = _theSharedPreferencesOfAdjuster.edit();
        _theSharedPreferencesOfAdjuster.getAll();

        detectOrientation();

        // Stored values from another settings version are discarded
        String versionKey = PPteSettings.class.getSimpleName() + "-Version";
        // A missing version reads as -1 and also triggers the reset. The clear must come before
        // the loading loop so that no values from another version are read.
        if (_theSharedPreferencesOfAdjuster.getInt(versionKey, -1) != _theVersion) {
            _theSharedPreferencesEditorOfAdjuster.clear();
            _theSharedPreferencesEditorOfAdjuster.commit();

            _theSharedPreferencesEditorOfAdjuster.putInt(versionKey, _theVersion);
            _theSharedPreferencesEditorOfAdjuster.commit();
        }

        for (PPteSettings value : PPteSettings.values()) {
            // A missing stored position falls back to the current one, and setValue clamps it and
            // writes it back.
            int valueP = _theSharedPreferencesOfAdjuster.getInt(value.THE_VALUE_NAME_P, value.currentValueP);
            int valueL = _theSharedPreferencesOfAdjuster.getInt(value.THE_VALUE_NAME_L, value.currentValueL);
            value.setValue(valueP, valueL);
        }
    }

	public static void detectOrientation() {
	}
}
