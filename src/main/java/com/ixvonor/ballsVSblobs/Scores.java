package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Scores {
	private float posX,posY;			//	Position (translates to pixels)
	private float alpha;
	private int score;					//	Score to display
	private RenderGame game;
	
	public boolean active;				//	Activated (true)    Deactivated (false)
	
	Scores(RenderGame game){
		this.game = game;
	}
	
	public void init(int score,float posX,float posY){	//set the score, x and y position and make it active
		this.score = score;
		// Example: posX 0 gives (0-2+20)*40/2 = 360.
		this.posX = ((posX - 2 + 20) * 40) / 2;
		this.posY = ((14 * game.sH + posY + game.VIEWPORT_HEIGHT / 2) * game.VIEWPORT_HEIGHT / 2);
		this.active = true;
		alpha = 1;
	}
	
	public void update(float delta){
		posY += 25*delta;			// Moves upwards
		
		// Starting from alpha 1, the score fades out over two seconds.
		alpha -= delta/2;			// Fade out
		
		if(alpha <= 0){
			alpha = 0;
			active = false;			// stop drawing when alpha is 0
		}
	}
	
	public void draw(SpriteBatch batch){
		game.assets.font.setScale(RenderGame.Sx*0.7f,RenderGame.Sy*0.7f);
		game.assets.font.setColor(1,1,1,alpha);
		
		game.assets.font.draw(batch, "+"+Integer.toString(score), posX*RenderGame.Sx, posY*RenderGame.Sy);
		
		// The font is shared, so full opacity is restored for other text.
		game.assets.font.setColor(1,1,1,1); 
	}
}
